/*
 * Starts the JavaFX side of the launcher: the constructor opens a properties store under the
 * user's home and registers itself as the shared instance, and start signs in unless a saved
 * offline name exists, then builds the window and shows the home page. Other classes reach the
 * store and sign-in result through getInstance.
 */
package fr.jalsavan.launcher;

import fr.jalsavan.launcher.auth.MicrosoftSignIn;
import fr.jalsavan.launcher.ui.PanelManager;
import fr.jalsavan.launcher.ui.panels.pages.app.App;
import fr.theshark34.openlauncherlib.minecraft.AuthInfos;
import fr.theshark34.openlauncherlib.util.Saver;

import javafx.application.Application;
import javafx.stage.Stage;

import java.nio.file.Path;

public class Launcher extends Application {
    private static Launcher instance;
    private final Saver saver;
    private AuthInfos authInfos;

    public Launcher() {
        // Each construction replaces the shared instance, so getInstance returns the most recently
        // built Launcher.
        instance = this;
        // user.home is read at construction time, so changing that property before building a
        // Launcher moves the file it uses.
        saver = new Saver(Path.of(System.getProperty("user.home"), ".zoocraft", "launcher.properties"));
    }

    @Override
    public void start(Stage stage) {
        /* CONNEXION */
        if (saver.get("offline-username") == null) {
            // When an offline-username key is saved this is skipped and getAuthInfos keeps
            // returning null.
            authInfos = MicrosoftSignIn.signIn(System.getProperty("user.name"));
        }

        PanelManager panelManager = new PanelManager(stage);
        panelManager.init();
        panelManager.showPanel(new App());
    }

    public static Launcher getInstance() {
        return instance;
    }

    public Saver getSaver() {
        return saver;
    }

    public AuthInfos getAuthInfos() {
        return authInfos;
    }
}
