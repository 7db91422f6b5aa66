/*
 * Builds the window's title bar: a dark full-width strip with the icon on the left, a bold
 * centered title, and a grid on the right holding three glyph buttons. Each glyph rests at 70%
 * opacity and turns fully opaque on hover. Clicking close ends the process, the middle one toggles
 * the stage between maximized and normal, and the minus one iconifies it. The stage is reached
 * through the panel manager passed to init.
 */
package fr.jalsavan.launcher.ui.panels.partials;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import fr.jalsavan.launcher.ui.PanelManager;
import fr.jalsavan.launcher.ui.panel.Panel;

import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

public class TopBar extends Panel {
    @Override
    public void init(PanelManager panelManager) {
        super.init(panelManager);

        layout.setStyle("-fx-background-color: rgb(34,34,34);");
        setCanTakeAllWidth(layout);

        /* ICONE */
        ImageView imageView = new ImageView();
        // This is a plain path rather than a URL, which Image resolves against the classpath.
        imageView.setImage(new Image("images/icon.png"));
        imageView.setPreserveRatio(true);
        imageView.setFitHeight(25);
        setLeft(imageView);
        layout.getChildren().add(imageView);

        /* TEXT */
        Label title = new Label("ZooCraft");
        // Loading the file registers its family, and that family name is then reused to request a
        // bold 18 pt face; if the file is missing, getResource returns null and init fails.
        title.setFont(Font.font(Font.loadFont(getClass().getResource("/fonts/Toucon.ttf").toExternalForm(), 18).getFamily(), FontWeight.BOLD, FontPosture.REGULAR, 18));
        title.setStyle("-fx-text-fill: white;");
        setCenterH(title);
        layout.getChildren().add(title);

        /* TOPBAR */
        GridPane topBarButton = new GridPane();
        topBarButton.setMinWidth(100);
        topBarButton.setMaxHeight(100);
        setCanTakeAllSize(topBarButton);

        setRight(topBarButton);
        layout.getChildren().add(topBarButton);

        /* END BUTTON */
        FontAwesomeIconView closeButton = new FontAwesomeIconView(FontAwesomeIcon.CLOSE);
        FontAwesomeIconView fullScreenButton = new FontAwesomeIconView(FontAwesomeIcon.COMPRESS);
        FontAwesomeIconView minimizeButton = new FontAwesomeIconView(FontAwesomeIcon.MINUS);

        setCanTakeAllWidth(closeButton, fullScreenButton, minimizeButton);

        /* CLOSE BUTTON */
        closeButton.setFill(Color.WHITE);
        // 0.7 is the resting opacity; the enter and exit handlers switch between it and 1, giving
        // the same hover effect on all three glyphs.
        closeButton.setOpacity(0.7f);
        closeButton.setSize("18px");
        closeButton.setOnMouseEntered(event -> closeButton.setOpacity(1));
        closeButton.setOnMouseExited(event -> closeButton.setOpacity(0.7f));
        // Ends the JVM at once with status 0, without going through the panel manager.
        closeButton.setOnMouseClicked(event -> System.exit(0));
        closeButton.setTranslateX(-20);
        closeButton.setTranslateY(3);
        setRight(closeButton);

        /* FULLSCREEN BUTTON */
        fullScreenButton.setFill(Color.WHITE);
        fullScreenButton.setOpacity(0.7f);
        fullScreenButton.setSize("14px");
        fullScreenButton.setOnMouseEntered(event -> fullScreenButton.setOpacity(1));
        fullScreenButton.setOnMouseExited(event -> fullScreenButton.setOpacity(0.7f));
        fullScreenButton.setOnMouseClicked(event -> {
            // Toggles from the current state, so repeated clicks alternate between maximized and
            // restored; the icon does not change.
            panelManager.getStage().setMaximized(!panelManager.getStage().isMaximized());
        });
        fullScreenButton.setTranslateX(-45);
        fullScreenButton.setTranslateY(3);
        setRight(fullScreenButton);

        /* MINIMIZE BUTTON */
        minimizeButton.setFill(Color.WHITE);
        minimizeButton.setOpacity(0.7f);
        minimizeButton.setSize("18px");
        minimizeButton.setOnMouseEntered(event -> minimizeButton.setOpacity(1));
        minimizeButton.setOnMouseExited(event -> minimizeButton.setOpacity(0.7f));
        minimizeButton.setOnMouseClicked(event -> panelManager.getStage().setIconified(true));
        minimizeButton.setTranslateX(-70);
        minimizeButton.setTranslateY(3);
        setRight(minimizeButton);

        // None of the glyphs gets a column index, so all three share cell 0,0; their X offsets of
        // -20, -45 and -70 px place them 25 px apart, with close rightmost.
        topBarButton.getChildren().addAll(closeButton, fullScreenButton, minimizeButton);
    }
}
