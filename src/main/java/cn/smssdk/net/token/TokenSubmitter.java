package cn.smssdk.net.token;

import android.text.TextUtils;

import cn.smssdk.wrapper.TokenVerifyResult;

import com.mob.tools.utils.Hashon;

import app.crypto2.StringDecoder;

import java.util.HashMap;

/**
 * 提交验证结果给服务器
 */
public class TokenSubmitter {

   /**
    * 提交运营商tonken校验给服务器
    * @param tocken 需要上传的token
    * @param result tokenVerifyResult
    * @param callback 提交结果回调
    */        
   public void submitToken(final String tocken, final TokenVerifyResult result, final TokenResultCallback callback) {

      if (result == null || TextUtils.isEmpty(tocken)) {
         HashMap<String, Integer> map = new HashMap<String, Integer>();
         map.put(StringDecoder.decode(""), 618);

         Hashon hashon = new Hashon();
         String json = hashon.fromHashMap(map);
         Throwable t = new Throwable(json);
         callback.onError(t);
         return;
      }

      final Hashon hashon = new Hashon();

      new TokenPostTask(this, StringDecoder.decode(""), result, tocken, hashon, callback).start();



   }


}
