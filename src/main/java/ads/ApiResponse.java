/*
 * Generic envelope for a parsed reply; only a code of 1 counts as success.
 */
package ads;

public class ApiResponse<T> {

    public String message;
    public int code;
    public T data;
    public String rawBody;

    public boolean isSuccess() {
        return code == 1;
    }
}
