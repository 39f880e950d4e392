package app.widget.todo.factory

class PairedTodoRemoteViewsFactory: TodoRemoteViewsFactory() {
    override fun isTwoColumn(): Boolean {
        return true
    }
}
