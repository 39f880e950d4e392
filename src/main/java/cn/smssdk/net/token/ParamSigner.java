package cn.smssdk.net.token;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import app.crypto2.StringDecoder;

/**
 * 参数签名
 */
public class ParamSigner{
   private static String signSecret;

   /**
    * 生成参数签名
    * @param params 参数
    * @param secret 需要携带的密钥
    * @return 签名
    */
   public static String sign(HashMap<String, Object> params, String secret) {
      if (null == params)
         return null;
      StringBuilder stringBuilder = new StringBuilder();
      TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
      Set<Entry<String, Object>> kvs = params.entrySet();
      for (Entry<String, Object> kv : kvs) {
         treeMap.put(kv.getKey(), kv.getValue());
      }

      Set<Entry<String, Object>> items = treeMap.entrySet();
      Iterator<Entry<String, Object>> ite = items.iterator();
      while (ite.hasNext()) {
         Entry<String, Object> entry = ite.next();
         String keyStr = entry.getKey();
         if(StringDecoder.decode("").equals(keyStr)){//该键不参与签名
            continue;
         }
         Object value = entry.getValue();
         if (CallHandler.isEmpty(value))
            continue;
         Object[] args = new Object[] {keyStr, value};
         stringBuilder.append(String.format(StringDecoder.decode(""), args));
      }
      String tempParam = stringBuilder.substring(0, stringBuilder.length() - 1);
      String final_secret = tempParam + secret;
      String md5_final_secret = HexDigest.digest(final_secret, signSecret);

      return md5_final_secret;
   }
}
