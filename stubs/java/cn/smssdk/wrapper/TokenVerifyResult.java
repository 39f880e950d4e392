// Stand-in for MobTech's one-tap login result (cn.smssdk.wrapper.TokenVerifyResult): the operator's
// token pair and the operator name.
package cn.smssdk.wrapper;

public class TokenVerifyResult {
    private final String opToken;
    private final String token;
    private final String operator;

    public TokenVerifyResult(String opToken, String token, String operator) {
        this.opToken = opToken;
        this.token = token;
        this.operator = operator;
    }

    public String getOpToken() { return opToken; }
    public String getToken() { return token; }
    public String getOperator() { return operator; }
}
