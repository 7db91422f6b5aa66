package fr.jalsavan.launcher.ui.panels.pages.app;

import com.jfoenix.controls.JFXButton;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import fr.jalsavan.launcher.ui.PanelManager;
import fr.jalsavan.launcher.ui.panel.Panel;
import fr.jalsavan.launcher.ui.panels.pages.settings.SettingsPanel;

import javafx.scene.paint.Color;

/**
 * Home page. On init it paints a cover-scaled background image and adds a white rounded settings
 * button with a black cog icon. A click asks the manager to replace this page with a settings
 * page.
 */
public class App extends Panel {
    @Override
    public void init(PanelManager panelManager) {
        super.init(panelManager);
        layout.setStyle("-fx-background-image: url('/images/background.png');" +
                "-fx-background-repeat: stretch;" +
                "-fx-background-position: center center;" +
                "-fx-background-size: cover;");

        /* PARAMETRES */
        JFXButton settingsButton = new JFXButton("Paramètres");
        FontAwesomeIconView settingsIcon = new FontAwesomeIconView(FontAwesomeIcon.COG);
        settingsIcon.setFill(Color.BLACK);
        settingsIcon.setSize("24");
        settingsButton.setGraphic(settingsIcon);
        // setCanTakeAllSize below lets the button grow with its cell, but this caps it at 320 by
        // 100, and setCenterH keeps it horizontally centred.
        settingsButton.setMaxSize(320, 100);
        settingsButton.setStyle("-fx-background-color: white;" +
                "-fx-background-radius: 10px;");
        // A new SettingsPanel is built on every click, so nothing from an earlier visit is kept.
        settingsButton.setOnMouseClicked(event -> panelManager.showPanel(new SettingsPanel()));
        setCanTakeAllSize(settingsButton);
        setCenterH(settingsButton);
        // Added without a column or row index, the button sits in cell 0,0, which is the only cell
        // of this grid.
        layout.getChildren().add(settingsButton);
    }
}
