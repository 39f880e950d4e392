package cn.smssdk.net.token;

import cn.smssdk.utils.SMSLog;

import com.mob.MobSDK;
import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.utils.Hashon;

import app.crypto2.StringDecoder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class TokenPostCallback implements HttpResponseCallback  {

   public final TokenPostTask owner;
   public TokenPostCallback(TokenPostTask owner){
      this.owner = owner;
   }

   @Override
   public void onResponse(HttpConnection conn) throws Throwable {
      BufferedReader reader = null;
      StringBuilder sb = new StringBuilder();

      int status = conn.getResponseCode();


      if (HttpURLConnection.HTTP_OK == status) {

         reader = new BufferedReader(new InputStreamReader(
               conn.getInputStream()));
         String line = null;
         while ((line = reader.readLine()) != null) {
            sb.append(line);
         }
         reader.close();

         String jsonStr = sb.toString();

         SMSLog.getInstance().d(StringDecoder.decode(""), new StringBuilder().append(jsonStr).toString());
         JSONObject json = new JSONObject(jsonStr);
         int error = json.optInt(StringDecoder.decode(""));
         String datas = json.getString(StringDecoder.decode(""));
         String message = json.getString(StringDecoder.decode(""));

         if (HttpURLConnection.HTTP_OK == error) {
            //解密
            byte[] datas_decrypt = DesDecryptor.decrypt(ResponseDecoder.decode(datas.getBytes()), MobSDK.getAppSecret().getBytes());

            String tokenJson = new String(datas_decrypt);
            JSONObject tokenData = new JSONObject(tokenJson);
            int status_code = tokenData.optInt(StringDecoder.decode(""));

            if (status_code == 1) {
               owner.callback.onSuccess();
            } else {
               HashMap<String, Object> map = new HashMap<String, Object>();
               map.put(StringDecoder.decode(""), error);
               map.put(StringDecoder.decode(""), tokenJson);
               String errorJson = owner.hashon.fromHashMap(map);
               Throwable failure = new Throwable(errorJson);
               owner.callback.onError(failure);
            }

         } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(StringDecoder.decode(""), error);
            map.put(StringDecoder.decode(""), message);
            String errorJson = owner.hashon.fromHashMap(map);
            Throwable failure = new Throwable(errorJson);
            owner.callback.onError(failure);
         }

      } else {
         //其他http code

         // 解析错误数据
         reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
         String line = null;
         while ((line = reader.readLine()) != null) {
            sb.append(line);
         }
         reader.close();

         SMSLog.getInstance().d(StringDecoder.decode(""), StringDecoder.decode("") + sb.toString());
         HashMap<String, Object> map = new HashMap<String, Object>();
         map.put(StringDecoder.decode(""), sb.toString());
         map.put(StringDecoder.decode(""), status);
         String errorJson = new Hashon().fromHashMap(map);
         Throwable failure = new Throwable(errorJson);
         throw failure;
      }

   }
}
