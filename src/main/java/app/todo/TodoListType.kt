package app.todo

import com.google.gson.reflect.TypeToken
import com.orange.widget.master.module.todo.bean.TodoBean

class TodoListType : TypeToken<List<TodoBean>>() {}
