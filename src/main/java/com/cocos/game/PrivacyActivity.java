/*
 * Gates entry to the game behind a one-time privacy consent. On creation it reads a persisted
 * boolean flag. If the flag is set, it starts the game activity by class name and finishes itself.
 * Otherwise it shows a non-cancelable dialog that embeds a WebView with the policy, loaded either
 * from inline text or from a URL. Agreeing saves the flag and enters the game, while declining
 * only finishes, so the dialog appears again on the next launch.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyActivity extends Activity implements DialogInterface.OnClickListener {

    /**
     * Picks the policy source in ShowPrivacyDialog: true loads htmlStr inline, false loads
     * privacyUrl, and only the URL path installs a custom WebViewClient.
     */
    boolean useLocalHtml = true;
    String privacyUrl = "https://privacy.example/docs/policy?singleDoc#%20《隐私政策》";
    final String htmlStr = "隐私政策\n" +
            "\n" +
            "本游戏尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本软件会按照本隐私权政策的规定使用和披露您的个人信息。但本软件将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在征得您的同意前，本软件不会将这些信息向其他人或向第三方提供。本软件会不定时更新本隐私权政策。您在同意本软件服务使用协议之时，即表示您已经同意本隐私权政策的全部内容。本隐私权政策属于本软件服务使用协议不可分割的一部分。\n" +
            "信息使用\n" +
            "a) 本游戏不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息。\n" +
            "b) 本游戏亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。\n" +
            "信息披露\n" +
            "在如下情况下，本游戏依据您的个人意愿或法律的规定全部或部分的披露您的个人信息：\n" +
            "a) 经您事先同意，向第三方披露；\n" +
            "b) 为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；\n" +
            "c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n" +
            "d) 如您出现违反中国有关法律、法规或者本游戏服务协议或相关规则的情况，需要向第三方披露；\n" +
            "e) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；\n" +
            "我们需要收集的信息及用途（Android ID、IMSI、IMEI、传感器、MAC）：\n" +
            "a) 读取及写入储存器权限——读取或缓存资源文件，日志文件；\n" +
            "b) 获取已安装的应用列表——获取游戏的版本，用于游戏的后续更新。\n" +
            "c) 请求网络权限——用于接入广告\n" +
            "d) 请求大概位置信息——广告的精准投放\n" +
            "第三方平台SDK主要获取的权限以及对应的用途如下：\n" +
            "a）第三方SDK：TapADN SDK\n" +
            "应用场景：游戏内广告数据监测和投放\n" +
            "使用目的：\n" +
            "1.基于用户设备信息调整广告投放策略\n" +
            "2.基于用户设备信息分析广告行为(如广告加载、展示、点击等）\n" +
            "可能收集的个人信息的类型：\n" +
            "【Android和iOS公共信息】SSID、系统版本名、系统版本号、当前应用包名、应用版本名、应用版本号、设备生产商、设备型号、分辨率、网络类型、MNC(mobilenetworkcode)、MCC(mobilecountrycode)、系统语言、时区、时间戳、user_agent信息、屏幕方向、运行中的进程\n" +
            "【Android国内和海外】设备id(android_id)、应用安装来源\n" +
            "【Android国内】设备id(android_id)、imei、oaid、mac地址\n" +
            "【Android海外】设备id(android_id)、gaid(googleadvertisingid)\n" +
            "信息安全\n" +
            "a)在使用本游戏进行网上交易时，您不可避免的要向交易对方或潜在的交易对方披露自己的个人信息，如联络方式或者邮政地址。请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，请您立即联络本软件客服，以便本软件采取相应措施。\n" +
            "抵制不良游戏，拒绝盗版游戏。\n" +
            "注意自我保护，谨防受骗上当。\n" +
            "适度游戏益脑，沉迷游戏伤身。\n" +
            "合理安排时间，享受健康生活。\n" +
            "开发者联系方式：developer@contact.example \n";

    /**
     * The target is named by a string, so the name must match the declared game activity. finish()
     * removes this activity so Back from the game does not return here.
     */
    private void EnterGameActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.cocos.game.AppActivity");
        startActivity(intent);
        finish();
    }

    /**
     * Defaults to false when the key is absent, so a fresh install always shows the dialog.
     */
    private boolean GetPrivacyAccept() {
        SharedPreferences sp = getSharedPreferences("PlayerPrefs", MODE_PRIVATE);
        return sp.getBoolean("PrivacyAccepted",false);
    }

    /**
     * The file name and key must match GetPrivacyAccept. apply() writes to disk in the background
     * but updates the in-memory value at once, so a following read sees it.
     */
    private void SetPrivacyAccept(boolean accept) {
        SharedPreferences sp = getSharedPreferences("PlayerPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("PrivacyAccepted",accept);
        editor.apply();
    }

    private void ShowPrivacyDialog() {
        WebView webView = new WebView(this);
        if (useLocalHtml) {
            // The content comes entirely from the string, so no base or history URL is supplied.
            webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8",null);
        }else{
            webView.loadUrl(privacyUrl);
            WebViewClient webViewClient = new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    view.reload();
                }
            };
            webView.setWebViewClient(webViewClient);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Without this, Back or an outside tap could dismiss the dialog with no choice made,
        // leaving the activity with no way into the game.
        builder.setCancelable(false);
        builder.setView(webView);
        builder.setTitle("用户条款和隐私");
        // Both buttons report to this activity's onClick, which tells them apart by the which
        // constant.
        builder.setNegativeButton("不同意", this);
        builder.setPositiveButton("同意", this);
        builder.create().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_NEGATIVE:
                // The flag is left unsaved, so the next launch asks again.
                finish();
                break;
            case AlertDialog.BUTTON_POSITIVE:
                // The flag is saved before leaving, so the next onCreate goes straight to the
                // game.
                SetPrivacyAccept(true);
                EnterGameActivity();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs on every creation, including recreation after a configuration change, so
        // the dialog is shown again until the user accepts.
        if (GetPrivacyAccept()) {
            EnterGameActivity();
        }
        else {
            ShowPrivacyDialog();
        }
    }
}
