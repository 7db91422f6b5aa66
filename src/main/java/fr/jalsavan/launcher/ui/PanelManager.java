/*
 * Builds the window's frame and swaps pages inside it. init styles the stage, splits it into a
 * 35-pixel top bar row over a content row that takes the rest, and shows it; showPanel then
 * replaces whatever page sits in the content grid. init must run before showPanel for a page to be
 * visible, because it attaches centerPanel to the scene.
 */
package fr.jalsavan.launcher.ui;

import fr.jalsavan.launcher.ui.panel.Panel;
import fr.jalsavan.launcher.ui.panels.partials.TopBar;

import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class PanelManager {
    private final Stage stage;
    /**
     * This one grid is reused for every page; only its children change.
     */
    private final GridPane centerPanel = new GridPane();

    public PanelManager(Stage stage) {
        this.stage = stage;
    }

    public void init() {
        stage.setTitle("ZooCraft");
        stage.setWidth(1280);
        stage.setHeight(720);
        // JavaFX rejects initStyle on a stage that is already showing, so this has to come before
        // stage.show.
        stage.initStyle(StageStyle.UNDECORATED);

        GridPane layout = new GridPane();
        stage.setScene(new Scene(layout));

        /* TOPBAR */
        RowConstraints topPanelConstraints = new RowConstraints();
        topPanelConstraints.setMinHeight(35);
        topPanelConstraints.setMaxHeight(35);
        // The second, unconstrained row is the content row that receives the leftover height.
        layout.getRowConstraints().addAll(topPanelConstraints, new RowConstraints());

        TopBar topBar = new TopBar();
        topBar.init(this);
        layout.add(topBar.getLayout(), 0, 0);

        /* CONTENU */
        GridPane.setHgrow(centerPanel, Priority.ALWAYS);
        GridPane.setVgrow(centerPanel, Priority.ALWAYS);
        layout.add(centerPanel, 0, 1);

        stage.show();
    }

    public void showPanel(Panel panel) {
        // setAll drops the previous page, so only one page is attached at a time.
        centerPanel.getChildren().setAll(panel.getLayout());
        // The panel's layout is attached first and filled afterwards; children added during init
        // still appear because getLayout returns that same grid.
        panel.init(this);
    }

    public Stage getStage() {
        return stage;
    }
}
