package app.download3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 封装系统AlertDialog
 * 
 */
public class AlertDialogBuilder extends DialogBuilderBase {
	/**
	 * 内部AlertDialog builder
	 */
	public AlertDialog.Builder builder;

	/**
	 * 构造函数 Builder初始化
	 * 
	 * @param context
	 *            上下文
	 */
	public AlertDialogBuilder(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	/**
	 * Set the title using the given resource id.
	 */
	@Override
	public DialogBuilder setTitle(int titleId) {
		if (builder != null) {
			builder.setTitle(titleId);
		}
		return this;
	}

	@Override
	public DialogBuilder setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {
		if (builder != null) {
			builder.setPositiveButton(textId, listener);
		}
		return this;

	}

	/**
	 * Sets a listener to be invoked when the dialog is canceled.
	 * 
	 * @param listener
	 *            The {@link DialogInterface.OnCancelListener} to use.
	 * @return This Builder object to allow for chaining of calls to set methods
	 */
	@Override
	public DialogBuilder setOnCancelListener(
			DialogInterface.OnCancelListener listener) {
		if (builder != null) {
			builder.setOnCancelListener(listener);
		}
		return this;
	}

	/**
	 * Set a message to be displayed in the dialog.
	 * 
	 * @param message
	 * @return This Builder object to allow for chaining of calls to set methods
	 */
	@Override
	public DialogBuilder setMessage(String message) {
		if (builder != null) {
			builder.setMessage(message);
		}
		return this;
	}

	@Override
	public DialogBuilder setCancelable(boolean cancelable) {
		if (builder != null) {
			builder.setCancelable(cancelable);
		}
		return this;
	}

	@Override
	public DialogBuilder setNegativeButton(int textId,
			DialogInterface.OnClickListener listener) {
		if (builder != null) {
			builder.setNegativeButton(textId, listener);
		}
		return this;
	}

	/**
	 * 创建并显示dialog
	 * 
	 * @return 创建的dialog
	 */
	@Override
	public Dialog2 create() {
		return new ShownDialog(this.builder);
	}

	/**
	 * AlertDialog的包装类
	 */
	public static class ShownDialog implements Dialog2 {
		/**
		 * 内部AlertDialog实例
		 */
		public AlertDialog dialog;

		/**
		 * 构造函数，用来初始化并显示该dialog实例
		 * 
		 * @param builder
		 *            Builder
		 */
		public ShownDialog(AlertDialog.Builder builder) {
			if (builder != null) {
				dialog = builder.show();
			}
		}

		/**
		 * 显示对话框
		 */
		@Override
		public void show() {
			if (dialog != null) {
				dialog.show();
			}
		}

		/**
		 * Returns whether this dialog is showing.
		 */
		@Override
		public boolean isShowing() {
			if (dialog != null) {
				return dialog.isShowing();
			}
			return false;
		}
	};
}
