/*
 * Lets the web page switch an immersive game mode on and off. The page calls the TelaCheia
 * plugin's entrar or sair, and each one posts aplicar to the UI thread. aplicar hides or shows the
 * system bars and sets or clears keep-screen-on. The static emJogo flag keeps the current mode so
 * that onWindowFocusChanged can hide the bars again when focus comes back.
 */
package br.com.galbezo.app;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.CookieManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

public class MainActivity extends BridgeActivity {

    // Quando a partida está em curso, as barras do sistema ficam ocultas.
    // (Deslizar a partir da borda ainda as mostra por instantes.)
    // Enquanto fica oculto, o celular não apaga a tela.
    static boolean emJogo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the bridge built there already includes the plugin.
        registerPlugin(TelaCheiaPlugin.class);
        super.onCreate(savedInstanceState);
        // Aceita cookies de terceiros no WebView (por exemplo, de iframes de outra origem).
        CookieManager.getInstance().setAcceptThirdPartyCookies(getBridge().getWebView(), true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns during a game, the bars are hidden again. Outside a game, nothing
        // changes here.
        if (hasFocus && emJogo) aplicar(true);
    }

    void aplicar(boolean jogo) {
        // Set before the window changes so that a later focus change sees the new mode.
        emJogo = jogo;
        WindowInsetsControllerCompat controller =
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (jogo) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
            // A swipe shows the bars only for a moment, and they hide again by themselves.
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @CapacitorPlugin(name = "TelaCheia")
    public static class TelaCheiaPlugin extends Plugin {

        @PluginMethod
        public void entrar(PluginCall call) {
            mudar(call, true);
        }

        @PluginMethod
        public void sair(PluginCall call) {
            mudar(call, false);
        }

        private void mudar(PluginCall call, boolean jogo) {
            // The window changes run on the UI thread. The call resolves only after aplicar
            // finishes, so the page knows the mode has been set.
            getActivity().runOnUiThread(() -> {
                ((MainActivity) getActivity()).aplicar(jogo);
                call.resolve();
            });
        }
    }
}
