/*
 * Shows a consent screen on first start-up and otherwise goes straight to StartActivity. The
 * "ISFIRSTSTARTUP" flag in the "config" preferences decides which path runs. On the consent path,
 * both bracketed agreement titles in the text become tappable links that open SealWebActivity with
 * a title and url extra. "Refuse" closes the screen, and "agree" opens StartActivity.
 */
package yi.wenzhen.client.ui.myactivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import java.util.regex.Pattern

import yi.wenzhen.client.R

/**
 * 隐私条款
 */
class PrivacyActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key reads as true, so a fresh install shows the consent text.
        val isFirst = getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("ISFIRSTSTARTUP", true)
        // This early path finishes and returns before setContentView, so no layout is ever
        // inflated.
        if (!isFirst) {
            intent = Intent(this, StartActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        setContentView(R.layout.activity_ywz_privacy)

        val content = "您可阅读《服务协议》和《隐私政策》了解详细信息。如果您同意，请点击“同意”开始接受我们的服务。"
        val spann = SpannableString(content)
        //设置前景色
        val span = ForegroundColorSpan(Color.BLUE)
        // This colours indexes 4 to 8, starting at the first 《; the clickable spans below are
        // placed separately by pattern matching.
        spann.setSpan(span, 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val serviceContent = "《服务协议》"
        val privacyContent = "《隐私政策》"

        // Neither title contains regex metacharacters, so Pattern matches it literally; the loop
        // spans every occurrence, which in this text is one.
        val pattern = Pattern.compile(serviceContent)
        val matcher = pattern.matcher(content)
        while (matcher.find()) {
            var clickableSpan: ClickableSpan? = null
            clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The activity's own intent property is reassigned here rather than a local
                    // variable.
                    intent = Intent(this@PrivacyActivity, SealWebActivity::class.java)
                    intent.putExtra("title", "服务协议")
                    intent.putExtra("url", "https://www.clinic-app.example/chat/read_agreement?typ=1")
                    startActivity(intent)
                }
            }
            spann.setSpan(clickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val privacyPattern = Pattern.compile(privacyContent)
        val privacyMatcher = privacyPattern.matcher(content)
        while (privacyMatcher.find()) {
            var clickableSpan: ClickableSpan? = null
            clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    intent = Intent(this@PrivacyActivity, SealWebActivity::class.java)
                    intent.putExtra("title", "隐私政策")
                    intent.putExtra("url", "https://www.clinic-app.example/chat/read_agreement?typ=5")
                    startActivity(intent)
                }
            }
            spann.setSpan(clickableSpan, privacyMatcher.start(), privacyMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.contentTv).text = spann
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans.
        findViewById<TextView>(R.id.contentTv).movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.refreeTv).setOnClickListener({
            finish()
        })
        // StartActivity is opened while this screen stays on the back stack.
        findViewById<TextView>(R.id.agreeTv).setOnClickListener({
            intent = Intent(this, StartActivity::class.java)
            startActivity(intent)
        })
    }
}
