package cn.smssdk.net.token;

import cn.smssdk.utils.SMSLog;
import cn.smssdk.utils.NamedTask;
import cn.smssdk.wrapper.TokenVerifyResult;

import com.mob.MobSDK;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Hashon;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提交验证结果给服务器
 */
public class TokenPostTask extends NamedTask{
   public final TokenVerifyResult result;
   public final String token;
   public final Hashon hashon;
   public final TokenResultCallback callback;

   public TokenPostTask(TokenSubmitter owner, final String name, final TokenVerifyResult result, String token, Hashon hashon, TokenResultCallback callback) {
      super(name);
      this.result = result;
      this.token = token;
      this.hashon = hashon;
      this.callback = callback;
   }

   @Override
   public void run() {
      try {
         HashMap<String, Object> hashMap = new HashMap<String, Object>();
         hashMap.put(StringDecoder.decode(""), MobSDK.getAppkey());
         hashMap.put(StringDecoder.decode(""), result.getOpToken());
         hashMap.put(StringDecoder.decode(""), result.getToken());
         hashMap.put(StringDecoder.decode(""), result.getOperator());
         hashMap.put(StringDecoder.decode(""), token);
         hashMap.put(StringDecoder.decode(""), System.currentTimeMillis());
         String sign = ParamSigner.sign(hashMap, MobSDK.getAppSecret());
         hashMap.put(StringDecoder.decode(""), sign);

         ArrayList<KVPair<String>> headList = new ArrayList<KVPair<String>>();
         String headerName = StringDecoder.decode("");
         String headerValue = StringDecoder.decode("");
         headList.add(new KVPair<String>(headerName, headerValue));

         NetworkHelper.NetworkTimeOut timeOut = new NetworkHelper.NetworkTimeOut();
         timeOut.readTimout = 5 * 1000;
         timeOut.connectionTimeout = 5 * 1000;

         SMSLog.getInstance().d(StringDecoder.decode("") + hashon.fromHashMap(hashMap));
         NetworkHelper helper = new NetworkHelper();
         String post_url = StringDecoder.decode("");
         helper.jsonPost(post_url, hashMap, headList, timeOut, new TokenPostCallback(this));

      } catch (Throwable t) {
         SMSLog.getInstance().d(StringDecoder.decode(""), StringDecoder.decode("") + t);
         HashMap<String, Object> map = new HashMap<String, Object>();
         map.put(StringDecoder.decode(""), 615);

         Throwable error = new Throwable(hashon.fromHashMap(map));
         callback.onError(error);

      }

   }
}
