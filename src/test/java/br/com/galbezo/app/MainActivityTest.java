/*
 * Tests MainActivity under Robolectric. Setup installs a WebView package, resets the static emJogo
 * flag and builds the activity, whose bridge supplies the WebView. The helper chamar sends plugin
 * calls to TelaCheia through the page's JavaScript interface and pumps the main looper until the
 * reply arrives. The tests check the window's system-bar visibility and keep-screen-on flag after
 * those calls and after focus changes.
 */
package br.com.galbezo.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebView;

import com.getcapacitor.MessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity atividade;
    WebView webView;

    @Before
    public void iniciar() {
        PackageInfo pacote = new PackageInfo();
        pacote.packageName = "com.android.webview";
        pacote.versionName = "130.0";
        // This must come before setupActivity, which creates the bridge and its WebView.
        ShadowWebView.setCurrentWebViewPackage(pacote);
        // The flag is static and outlives each test in the same JVM, so it is reset to start
        // outside a match.
        MainActivity.emJogo = false;
        atividade = Robolectric.setupActivity(MainActivity.class);
        webView = atividade.getBridge().getWebView();
    }

    boolean barrasVisiveis() {
        int tipos = atividade.getWindow().getInsetsController().getRequestedVisibleTypes();
        // True only when every system-bar bit is requested visible; if only the status bar is
        // visible, this counts as hidden.
        return (tipos & WindowInsets.Type.systemBars()) == WindowInsets.Type.systemBars();
    }

    boolean telaLigada() {
        return (atividade.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    // Chama o plugin como a página, pela interface "androidBridge", e espera a resposta.
    void chamar(String metodo) throws Exception {
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(
            "{\"type\":\"message\",\"callbackId\":\"" + metodo + "\",\"pluginId\":\"TelaCheia\",\"methodName\":\"" + metodo + "\"}");
        String resposta = "";
        // The reply arrives asynchronously, so this polls at most 200 times at 10 ms (about 2
        // seconds) until the last evaluated script carries this callbackId.
        for (int i = 0; i < 200 && !resposta.contains("\"callbackId\":\"" + metodo + "\""); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            resposta = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        }
        // The reply is the failure message, so a timeout or error shows what came back.
        assertTrue(resposta, resposta.contains("\"success\":true"));
    }

    @Test
    public void iniciaComAPonteEAPagina() throws Exception {
        assertNotNull(atividade.getBridge().getPlugin("TelaCheia"));
        assertEquals("https://localhost", shadowOf(webView).getLastLoadedUrl());
        // This throws if the bundled page is absent, failing the test.
        atividade.getAssets().open("public/index.html").close();
        assertTrue(barrasVisiveis());
        assertFalse(telaLigada());
    }

    @Test
    public void entrarOcultaAsBarrasESairAsMostra() throws Exception {
        chamar("entrar");
        assertFalse(barrasVisiveis());
        assertTrue(telaLigada());
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
            atividade.getWindow().getInsetsController().getSystemBarsBehavior());
        chamar("sair");
        assertTrue(barrasVisiveis());
        assertFalse(telaLigada());
    }

    @Test
    public void focoRecuperadoOcultaAsBarrasSoDuranteAPartida() throws Exception {
        atividade.onWindowFocusChanged(true);
        assertTrue(barrasVisiveis());
        chamar("entrar");
        // Showing the bars by hand stands for the system revealing them; regaining focus mid-match
        // must hide them again.
        atividade.getWindow().getInsetsController().show(WindowInsets.Type.systemBars());
        atividade.onWindowFocusChanged(true);
        assertFalse(barrasVisiveis());
    }
}
