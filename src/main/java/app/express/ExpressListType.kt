package app.express

import com.google.gson.reflect.TypeToken
import com.orange.widget.master.module.express.bean.ExpressBean

// Gson 反序列化 ExpressBean 列表所用的类型
class ExpressListType : TypeToken<List<ExpressBean>>()
