/*
 * Builds a login dialog with a phone-number field and a code field, and hooks it to SMS SDK
 * events. A successful code request shows a message and starts a countdown timer that keeps the
 * submit button disabled and shows the seconds left. Any other result dismisses the dialog and
 * shows an error message read from the failure's JSON text. The countdown timer and the inflated
 * binding are shared between the event handler, the timer class and dismiss. dismiss cancels the
 * timer and hides the keyboard before closing.
 */
package app.vip.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.os.CountDownTimer
import android.view.inputmethod.InputMethodManager
import app.common.ViewUtils.showDialogMessage
import app.common.TextCodec
import app.common.style.ColorValues
import app.crypto2.StringDecoder
import app.dialog.BaseDialog
import app.ui.binding.LoginFormBinding2
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.rengwuxian.materialedittext.validation.METValidator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.regex.Pattern
import org.json.JSONObject
import timber.log.Timber

class LoginDialog(context: Context) : BaseDialog(context) {
    /**
     * Countdown length in seconds, set to 60 in init; 60 gives a 60000 ms timer with one tick per
     * second.
     */
    private var countdownSeconds: Int
    private var countDownTimer: CountDownTimer? = null
    /**
     * Exposed as a plain field so the listener classes and the login coroutine can reach the
     * views.
     */
    @JvmField
    val binding6 = LoginFormBinding2.inflate(layoutInflater)

    init {
        countdownSeconds = 60
    }

    override fun applyContent() {
        val b = binding6
        b.input.addValidator(PatternValidator())
        b.secondInput.addValidator(CodeLengthValidator())

        val eventHandler = object : EventHandler() {
            override fun afterEvent(event: Int, result: Int, data: Any?)  {
                // Only a completed result is handled per event type; every other result goes to
                // the error branch.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    when (event) {
                        SMSSDK.EVENT_GET_VERIFICATION_CODE -> {
                            showDialogMessage(this@LoginDialog, StringDecoder.decode(""))

                            // Timer and button changes are made on the main dispatcher.
                            GlobalScope.launch (Dispatchers.Main)
                            {
                                // A countdown only starts for a positive length, so 0 would leave
                                // the button enabled.
                                if (countdownSeconds > INITIAL_VALUE) {
                                    // 重置并重新启动倒计时
                                    countDownTimer?.cancel()
                                    // The Long literal keeps the product in Long: 60 * 1000L =
                                    // 60000 ms.
                                    countDownTimer = ResendCountDownTimer(b, countdownSeconds * 1000L)
                                    countDownTimer?.start()
                                    // Stays disabled until ResendCountDownTimer.onFinish enables
                                    // it again.
                                    b.submit.isEnabled = false
                                    b.submit.text = StringDecoder.decode("")
                                }
                            }
                        }
                    }
                } else {
                    (data as Throwable).printStackTrace()
                    // The dialog is closed before the error message is shown.
                    dismiss()
                    // Fallback text, kept when the message is null or not JSON.
                    var errorMessage1 = StringDecoder.decode("")
                    try {
                        val errorMessage = (data as Throwable).message
                        // A null message throws here through !!, and like a JSON parse error it is
                        // caught below.
                        val obj = JSONObject(errorMessage!!)
                        errorMessage1 = obj.get(StringDecoder.decode("")).toString()
                    } catch (e: Exception) {
                        Timber.e(e)
                    }

                    showDialogMessage(this@LoginDialog, errorMessage1)
                }
            }
        }
        SMSSDK.registerEventHandler(eventHandler)










        // The listener classes get the binding and, where needed, the dialog itself.
        b.submit.setOnClickListener(SendCodeClickListener(b, this))


        b.label.setOnClickListener(CheckToggleListener(b))

        b.hint.setOnClickListener(PrivacyClickListener(b, this))

        b.checkbox.buttonTintList = ColorStateList.valueOf(ColorValues.colorHint)


        b.checkbox.setOnCheckedChangeListener(PolicyCheckListener.INSTANCE)

        setCustomView(b.root)
    }

    override fun initListeners() {
        super.initListeners()
        setOnShowListener(DialogShowListener(this))

        binding.positiveButton.setOnClickListener(SubmitClickListener(this))
    }

    /**
     * Cancelling first stops onTick and onFinish from touching the views after the dialog is gone.
     */
    override fun dismiss() {
        countDownTimer?.cancel()
        val inputMethodManager = binding6.input.context.applicationContext.getSystemService(TextCodec.decode(""))as InputMethodManager
        // The input's window token selects the keyboard to hide; 0 passes no flags.
        inputMethodManager.hideSoftInputFromWindow(binding6.input.windowToken,INITIAL_VALUE)
        super.dismiss()
    }

    companion object {
        /**
         * Used both as the countdown threshold and as the hide-keyboard flags.
         */
        const val INITIAL_VALUE = 0
    }

    /**
     * Ticks every 1000 ms for the length it is given.
     */
    private class ResendCountDownTimer(private val binding: LoginFormBinding2, millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000) {

        override fun onFinish() {
            // 倒计时结束时的逻辑，比如恢复按钮可点击状态
            binding.submit.text = StringDecoder.decode("")
            binding.submit.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // 更新按钮显示倒计时
            binding.submit.text = "${millisUntilFinished / 1000}${StringDecoder.decode("")}"
        }
    }
    class CodeLengthValidator : METValidator(StringDecoder.decode("")) {
        /**
         * Only an exact length of 6 passes; "12345" and "1234567" both fail, and isEmpty is
         * ignored.
         */
        override fun isValid(text: CharSequence, isEmpty: Boolean) = text.length == 6
    }

    class PatternValidator : METValidator(StringDecoder.decode("")) {
        override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
            val patternText = StringDecoder.decode("")
            // 使用正则表达式检查输入
            val regex = Pattern.compile(patternText)
            // matches() needs the whole input to fit the pattern, not just a part of it.
            val matcher = regex.matcher(text)
            // 返回是否匹配
            return matcher.matches()
        }

    }
}
