/*
 * End-to-end tests that move the real mouse over the launcher. startMain points user.home at a
 * fresh temporary directory and runs Main once. Tests then build their own Launcher windows
 * through open, with chosen properties content. Every read or change of JavaFX state goes through
 * fx, which runs on the FX thread and waits for the result, and eventually polls such reads.
 * Closing the launcher ends the JVM, so the close test runs main in a separate process.
 */
package fr.jalsavan.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jfoenix.controls.JFXButton;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.paint.Color;
import javafx.scene.robot.Robot;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drives the real launcher with the mouse under Xvfb: Main starts it once, each test opens its own window. */
class LauncherTest {
    /**
     * Path of launcher.properties inside the temporary home; open writes it.
     */
    static Path properties;
    /**
     * Window of the current test, used by find and closed after each test.
     */
    static Stage stage;

    @BeforeAll
    static void startMain() throws Exception {
        Path home = Files.createTempDirectory("zoocraft");
        // Set before any Launcher is built, because the constructor reads user.home.
        System.setProperty("user.home", home.toString());
        properties = home.resolve(".zoocraft/launcher.properties");
        // Application.launch blocks until the toolkit exits, so it runs on its own thread.
        new Thread(() -> Main.main(new String[0])).start();
        // Waits up to 300 times 100 ms, 30 s, for Main's window to appear.
        for (int i = 0; i < 300 && Window.getWindows().isEmpty(); i++) Thread.sleep(100);
        // Keeps the toolkit alive when tests close their windows, so later tests can still open
        // new stages.
        Platform.setImplicitExit(false);
    }

    /** Run by the close test in its own JVM. */
    public static void main(String[] args) throws Exception {
        startMain();
        stage = fx(() -> (Stage) Window.getWindows().get(0));
        mouse(icon("CLOSE"), true);
        // If the click has not ended the JVM within 20 s, it exits with status 1, which the close
        // test treats as failure.
        Thread.sleep(20000);
        System.exit(1);
    }

    @AfterEach
    void close() throws Exception {
        // stage is null when the test failed before opening a window.
        if (stage != null) fx(() -> { stage.close(); return null; });
    }

    static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        // Waits at most 30 s. A timeout or an exception thrown inside the callable fails the test.
        return task.get(30, TimeUnit.SECONDS);
    }

    static boolean eventually(Callable<Boolean> condition) throws Exception {
        // Up to 100 polls 100 ms apart, about 10 s plus the FX round trips.
        for (int i = 0; i < 100; i++) {
            if (fx(condition)) return true;
            Thread.sleep(100);
        }
        return false;
    }

    static <T extends Node> T find(Class<T> type, Predicate<T> test) throws Exception {
        // Returns the first matching node in the scene under the root, and throws if none matches,
        // which fails the test.
        return fx(() -> stage.getScene().getRoot().lookupAll("*").stream()
                .filter(type::isInstance).map(type::cast).filter(test).findFirst().orElseThrow());
    }

    static FontAwesomeIconView icon(String glyph) throws Exception {
        return find(FontAwesomeIconView.class, icon -> icon.getGlyphName().equals(glyph));
    }

    static JFXButton button(String text) throws Exception {
        // text.equals tolerates buttons whose text is null.
        return find(JFXButton.class, button -> text.equals(button.getText()));
    }

    /** Moves the real mouse onto the node until it is under it (the window manager may move the window), then clicks if asked. */
    static void mouse(Node node, boolean click) throws Exception {
        // The JavaFX Robot must be created on the FX thread.
        Robot robot = fx(Robot::new);
        int tries = 0;
        do {
            fx(() -> {
                // Bounds are recomputed each round because the window may have moved.
                Bounds bounds = node.localToScreen(node.getBoundsInLocal());
                robot.mouseMove(bounds.getCenterX(), bounds.getCenterY());
                return null;
            });
            Thread.sleep(100);
        } while (!fx(node::isHover) && ++tries < 50);
        if (click) fx(() -> { robot.mouseClick(MouseButton.PRIMARY); return null; });
    }

    /** Writes launcher.properties (unless null) and starts a new Launcher in its own window. */
    static void open(String saved) throws Exception {
        // null keeps whatever a previous Launcher saved. An empty string writes an empty file, so
        // no offline name is present.
        if (saved != null) {
            Files.createDirectories(properties.getParent());
            Files.writeString(properties, saved);
        }
        stage = fx(() -> {
            Stage window = new Stage();
            // The new Launcher becomes the shared instance and reads the properties file now.
            new Launcher().start(window);
            return window;
        });
    }

    static ComboBox<String> openSettings(String saved) throws Exception {
        open(saved);
        mouse(button("Paramètres"), true);
        // The appearance of a combo box is the sign that the settings page replaced home.
        assertTrue(eventually(() -> stage.getScene().getRoot().lookup(".combo-box") != null));
        return find(ComboBox.class, box -> true);
    }

    /* START */
    @Test
    void mainOpensOneUndecoratedWindowWithTopBarOverHome() throws Exception {
        // Other tests close the stages they open, so Main's window is expected to be the only one
        // left.
        stage = fx(() -> (Stage) Window.getWindows().get(0));
        assertEquals(1, fx(() -> Window.getWindows().size()));
        assertEquals(StageStyle.UNDECORATED, stage.getStyle());
        Label title = find(Label.class, label -> "ZooCraft".equals(label.getText()));
        // The title label must use the bundled font's family; the size passed to loadFont does not
        // matter here.
        assertEquals(fx(() -> Font.loadFont(Main.class.getResourceAsStream("/fonts/Toucon.ttf"), 18).getFamily()),
                fx(() -> title.getFont().getFamily()));
        JFXButton settings = button("Paramètres");
        // The top bar title must sit above the home button in scene coordinates.
        assertTrue(fx(() -> title.localToScene(0, 0).getY() < settings.localToScene(0, 0).getY()));
        for (String glyph : new String[] {"CLOSE", "COMPRESS", "MINUS"}) {
            assertEquals(Color.WHITE, icon(glyph).getFill());
        }
    }

    /* TOP BAR */
    @Test
    void closeEndsTheProgramWithStatusZero() throws Exception {
        String java = ProcessHandle.current().info().command().orElseThrow();
        // Reuses this JVM's executable and class path to run LauncherTest.main.
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                LauncherTest.class.getName()).inheritIO().start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // Status 0 can only come from the close icon, since the fallback in main exits with 1.
        assertEquals(0, process.exitValue());
    }

    @Test
    void compressMaximizesThenRestores() throws Exception {
        open("");
        mouse(icon("COMPRESS"), true);
        // A maximized window spans the primary screen's full width.
        assertTrue(eventually(() -> stage.isMaximized() && stage.getWidth() == Screen.getPrimary().getBounds().getWidth()));
        mouse(icon("COMPRESS"), true);
        // Restoring returns to the 1280 width set in PanelManager.init.
        assertTrue(eventually(() -> !stage.isMaximized() && stage.getWidth() == 1280));
    }

    @Test
    void minusIconifies() throws Exception {
        open("");
        mouse(icon("MINUS"), true);
        assertTrue(eventually(stage::isIconified));
    }

    @Test
    void iconsGoOpaqueUnderTheMouse() throws Exception {
        open("");
        JFXButton away = button("Paramètres");
        // Parks the mouse on the home button so no top bar icon is hovered at the start.
        mouse(away, false);
        for (String glyph : new String[] {"CLOSE", "COMPRESS", "MINUS"}) {
            FontAwesomeIconView icon = icon(glyph);
            // Icons rest at opacity 0.7 and reach 1 under the mouse; the 0.01 tolerance covers
            // double rounding.
            assertTrue(eventually(() -> Math.abs(icon.getOpacity() - 0.7) < 0.01));
            mouse(icon, false);
            assertTrue(eventually(() -> icon.getOpacity() == 1));
            mouse(away, false);
            assertTrue(eventually(() -> Math.abs(icon.getOpacity() - 0.7) < 0.01));
        }
    }

    /* SETTINGS */
    @Test
    void settingsPageShowsTheAccountAvatarAndOneRamEntryPer512MiB() throws Exception {
        ComboBox<String> box = openSettings("offline-username=Bob\n");
        // With an offline name saved, the page shows the MHF_Steve avatar.
        assertTrue(avatar().endsWith("/MHF_Steve.png"));
        assertEquals(60, find(Label.class, label -> "Paramètre du jeu".equals(label.getText())).getFont().getSize());
        long memory = new oshi.SystemInfo().getHardware().getMemory().getTotal();
        // One entry per 512 MiB of total memory, rounded up to whole MiB first; for example
        // 8589934592 bytes gives 8192 MiB and 16 entries.
        assertEquals((long) Math.ceil(memory / 1048576D) / 512, box.getItems().size());
        assertEquals("0.5 GO", box.getItems().get(0));
        // Called only so that find fails if the button is missing.
        button("Sauvegarder");
        find(ImageView.class, view -> view.getImage().getUrl().endsWith("/images/logozoocraft.png"));
        close();

        System.setProperty("user.name", "Alice");
        // With user.name set to Alice and no offline name, start signs in as Alice, and the avatar
        // URL must end with the name-based UUID of "Alice".
        openSettings("");
        UUID alice = UUID.nameUUIDFromBytes("Alice".getBytes(StandardCharsets.UTF_8));
        assertTrue(avatar().endsWith("/" + alice + ".png"));
    }

    /**
     * Returns the URL of the first image loaded from the minotar avatar service.
     */
    static String avatar() throws Exception {
        return find(ImageView.class, view -> view.getImage().getUrl().startsWith("https://minotar.net/avatar/"))
                .getImage().getUrl();
    }

    @Test
    void savedRamIsPreselectedElseOneGigabyte() throws Exception {
        // A saved 2048 is shown as "2.0 GO".
        assertEquals("2.0 GO", openSettings("maxRam=2048\n").getValue());
        close();
        for (String saved : new String[] {"", "maxRam=abc\n"}) {
            // An empty or non-numeric value falls back to "1.0 GO" and is written back as 1024.
            assertEquals("1.0 GO", openSettings(saved).getValue());
            assertTrue(Files.readString(properties).contains("maxRam=1024"));
            close();
        }
        // 1000 is not a multiple of 512; it also shows "1.0 GO", and the file is not checked in
        // this case.
        assertEquals("1.0 GO", openSettings("maxRam=1000\n").getValue());
    }

    @Test
    void saveWritesTheRamShowsTheDialogThenHome() throws Exception {
        ComboBox<String> box = openSettings("maxRam=1024\n");
        // The value is set directly instead of through the drop-down list.
        fx(() -> { box.setValue("1.5 GO"); return null; });
        mouse(button("Sauvegarder"), true);

        JOptionPane dialog = null;
        // Polls the Swing windows for up to 10 s, taking the content pane's first component of a
        // showing dialog as the option pane.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    dialog = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                }
            }
        }
        assertEquals("Paramètres enregistrés.", dialog.getMessage());
        // "1.5 GO" is stored as 1536, that is 1.5 times 1024.
        assertTrue(Files.readString(properties).contains("maxRam=1536"));
        JOptionPane shown = dialog;
        // Setting the value on the Swing thread answers the dialog as OK would.
        SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));
        // The combo box disappearing and the home button being found show that the home page is
        // back.
        assertTrue(eventually(() -> stage.getScene().getRoot().lookup(".combo-box") == null));
        button("Paramètres");
        close();

        // null keeps the file the save wrote, so the new window preselects the saved "1.5 GO".
        assertEquals("1.5 GO", openSettings(null).getValue());
    }
}
