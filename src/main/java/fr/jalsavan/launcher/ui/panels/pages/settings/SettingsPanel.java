/*
 * Builds the settings page: a translucent left column holding the player's avatar, a heading, a
 * RAM selector and a save button, plus a logo box, all added to the panel's layout during init.
 * The RAM choices come from total physical memory read through OSHI, in 512 MB steps. The selector
 * starts on the value stored under "maxRam" in the launcher's shared Saver. Clicking save turns
 * the chosen entry back into megabytes, stores it under the same key, shows a Swing confirmation
 * and switches to the App panel.
 */
package fr.jalsavan.launcher.ui.panels.pages.settings;

import com.jfoenix.controls.JFXButton;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import fr.jalsavan.launcher.Launcher;
import fr.jalsavan.launcher.Main;
import fr.jalsavan.launcher.ui.PanelManager;
import fr.jalsavan.launcher.ui.panel.Panel;
import fr.jalsavan.launcher.ui.panels.pages.app.App;
import fr.theshark34.openlauncherlib.util.Saver;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import javax.swing.JOptionPane;

import oshi.SystemInfo;
import oshi.hardware.GlobalMemory;
import oshi.hardware.HardwareAbstractionLayer;

public class SettingsPanel extends Panel {
    /**
     * Settings store shared with the launcher; "maxRam" holds megabytes as an integer string, and
     * "offline-username" decides which avatar is shown.
     */
    private final Saver saver = Launcher.getInstance().getSaver();
    String zooCarnivalFontPath = "/fonts/ZooCarnival.otf";
    String touconFontPath = "/fonts/Toucon.ttf";
    @SuppressWarnings("Duplicates")
    @Override
    public void init(PanelManager panelManager) {
        // Runs first so the inherited layout exists before children are added to it.
        super.init(panelManager);
        layout.setStyle("-fx-background-image: url('/images/background.png');" +
                "-fx-background-repeat: stretch;" +
                "-fx-background-position: center center;" +
                "-fx-background-size: cover;");

        GridPane background = new GridPane();
        GridPane.setVgrow(background, Priority.ALWAYS);
        GridPane.setHgrow(background, Priority.ALWAYS);
        GridPane.setHalignment(background, HPos.CENTER);
        GridPane.setValignment(background, VPos.CENTER);
        layout.getChildren().add(background);




        

        /* VBOX */
        VBox column = new VBox();
        GridPane.setHgrow(column, Priority.ALWAYS);
        GridPane.setVgrow(column, Priority.ALWAYS);
        GridPane.setHalignment(column, HPos.LEFT);
        GridPane.setValignment(column, VPos.CENTER);
        column.setStyle("-fx-background-color: rgba(100,150,100,0.4);" +
                "-fx-border-color: white;");
        column.setMaxSize(370,670);
        column.setTranslateX(10);




        /* AVATAR */
        String avatarUrl = "https://minotar.net/avatar/" + (saver.get("offline-username") != null ? "MHF_Steve.png" : Launcher.getInstance().getAuthInfos().getUuid() + ".png");

        // When an offline username is stored, the avatar is a generic skin; otherwise it uses the
        // authenticated account's UUID, so online mode needs auth infos here. The image is fetched
        // over the network.
        ImageView avatarView = new ImageView();
        Image avatarImg = new Image(avatarUrl);
        GridPane.setHgrow(avatarView, Priority.ALWAYS);
        GridPane.setVgrow(avatarView, Priority.ALWAYS);
        GridPane.setHalignment(avatarView, HPos.CENTER);
        GridPane.setValignment(avatarView, VPos.TOP);
        avatarView.setImage(avatarImg);
        avatarView.setPreserveRatio(true);
        avatarView.setFitHeight(150);
        avatarView.setTranslateX(115);
        avatarView.setTranslateY(20);


        /* RAM Alloc */
        Label ramLabel = new Label();
        GridPane.setHgrow(ramLabel, Priority.ALWAYS);
        GridPane.setVgrow(ramLabel, Priority.ALWAYS);
        GridPane.setValignment(ramLabel, VPos.CENTER);
        GridPane.setHalignment(ramLabel, HPos.CENTER);
        ramLabel.setText("Paramètre du jeu");
        ramLabel.setTextFill(Color.BLACK);
        ramLabel.setTranslateX(30);
        ramLabel.setTranslateY(50);
        // getResource returns null for a missing font file, so the font must be on the classpath
        // or init fails with a NullPointerException.
        ramLabel.setFont(Font.loadFont(getClass().getResource(zooCarnivalFontPath).toExternalForm(), 60));

        // OSHI reports total physical memory in bytes.
        SystemInfo systemInfo = new SystemInfo();
        HardwareAbstractionLayer hal = systemInfo.getHardware();
        GlobalMemory memory = hal.getMemory();

        ComboBox<String> comboBox = new ComboBox<>();
        GridPane.setHgrow(comboBox, Priority.ALWAYS);
        GridPane.setVgrow(comboBox, Priority.ALWAYS);
        GridPane.setHalignment(comboBox, HPos.CENTER);
        GridPane.setValignment(comboBox, VPos.CENTER);
        comboBox.setTranslateX(90);
        comboBox.setTranslateY(70);
        comboBox.setMaxSize(200, 10);

        // The bound is total memory in megabytes, rounded up, and each option is i MB shown in
        // gigabytes; with 8 GiB installed the bound is 8192, giving 16 entries from "0.5 GO" to
        // "8.0 GO".
        for(int i = 512; i <= Math.ceil(memory.getTotal() / Math.pow(1024D, 2D)); i += 512) {
            comboBox.getItems().add((i / 1024D) + " GO");
        }

        // Defaults to 1024 MB. A missing value is sent through the same catch as an unparsable
        // one, so both cases store and save "1024" and keep val at 1024.
        int val = 1024;
        try {
            if (saver.get("maxRam") == null) throw new NumberFormatException();
            val = Integer.parseInt(saver.get("maxRam"));
        } catch(NumberFormatException error) {
            saver.set("maxRam", String.valueOf(val));
            saver.save();
        }

        // Entries are matched as text, so only multiples of 512 that are in the list match: 2048
        // gives "2.0 GO" and is selected, while 3000 gives "2.9296875 GO" and falls back to "1.0
        // GO".
        if(comboBox.getItems().contains((val / 1024D) + " GO")) {
            comboBox.setValue((val / 1024D) + " GO");
        } else {
            comboBox.setValue("1.0 GO");
        }

        /* SAUVEGARDER */
        JFXButton saveButton = new JFXButton();
        FontAwesomeIconView saveIcon = new FontAwesomeIconView(FontAwesomeIcon.SAVE);

        GridPane.setHgrow(saveButton, Priority.ALWAYS);
        GridPane.setVgrow(saveButton, Priority.ALWAYS);
        GridPane.setHalignment(saveButton, HPos.CENTER);
        GridPane.setValignment(saveButton, VPos.CENTER);
        saveButton.setText("Sauvegarder");
        saveButton.setMaxSize(320,100);
        saveButton.setGraphic(saveIcon);
        saveButton.setStyle("-fx-background-color: white;" +
                "-fx-background-radius: 10px;");
        saveButton.setTranslateX(22);
        saveButton.setTranslateY(330);
        saveButton.setFont(Font.loadFont(getClass().getResource(touconFontPath).toExternalForm(), 20));

        saveButton.setOnMouseClicked(event -> {
            // Reverses the label format: "2.5 GO" becomes 2.5, which times 1024 is 2560 and is
            // stored as "2560".
            double gigabytes = Double.parseDouble(comboBox.getValue().replace(" GO", ""));
            gigabytes *= 1024D;
            saver.set("maxRam", String.valueOf((int) gigabytes));

            // showMessageDialog is modal and blocks this handler until it is dismissed, so the
            // switch to App happens only after the user closes it.
            JOptionPane.showMessageDialog(null, "Paramètres enregistrés.", "ZooCraft Launcher", JOptionPane.INFORMATION_MESSAGE);
            panelManager.showPanel(new App());
        });

        saveIcon.setFill(Color.BLACK);
        saveIcon.setSize("24");
        saveIcon.setTranslateX(-50);

        /* Ajout des composants dans le column */
        column.getChildren().addAll(avatarView,ramLabel,comboBox, saveButton);
        // The column goes straight into the panel's layout; the background grid added earlier gets
        // no children.
        layout.getChildren().add(column);



        // LOGO //
        VBox logo_box = new VBox();
        GridPane.setHgrow(logo_box, Priority.ALWAYS);
        GridPane.setVgrow(logo_box, Priority.ALWAYS);
        GridPane.setHalignment(logo_box, HPos.CENTER);
        GridPane.setValignment(logo_box, VPos.CENTER);
        logo_box.setMaxSize(300,120);
        logo_box.setTranslateX(100);
        logo_box.setTranslateY(-100);

        // Resolved with an absolute path through Main's class; a missing image makes getResource
        // return null and init fail.
        Image logo_image = new Image(Main.class.getResource("/images/logozoocraft.png").toExternalForm());
        ImageView logo_image_view = new ImageView(logo_image);
        logo_image_view.setPreserveRatio(true);
        logo_image_view.setTranslateX(80);
        logo_image_view.setTranslateY(80);
        logo_image_view.setFitHeight(260);


        logo_box.getChildren().addAll(logo_image_view);
        layout.getChildren().add(logo_box);
    }
}
