/*
 * Base class for pages. Each page owns one GridPane. init stores the manager and lets that grid
 * grow in both directions inside its parent grid. The helpers set GridPane constraints on
 * children, so they only have an effect when the node's parent is a GridPane.
 */
package fr.jalsavan.launcher.ui.panel;

import fr.jalsavan.launcher.ui.PanelManager;

import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public abstract class Panel {
    protected GridPane layout = new GridPane();
    /**
     * Stays null until init runs, so subclasses that override init call super.init first.
     */
    protected PanelManager panelManager;

    public void init(PanelManager panelManager) {
        this.panelManager = panelManager;
        setCanTakeAllSize(layout);
    }

    public GridPane getLayout() {
        return layout;
    }

    /* PLACEMENT */
    protected void setCanTakeAllSize(Node node) {
        GridPane.setHgrow(node, Priority.ALWAYS);
        GridPane.setVgrow(node, Priority.ALWAYS);
    }

    protected void setCanTakeAllWidth(Node... nodes) {
        for (Node node : nodes) {
            GridPane.setHgrow(node, Priority.ALWAYS);
        }
    }

    protected void setLeft(Node node) {
        GridPane.setHalignment(node, HPos.LEFT);
    }

    protected void setRight(Node node) {
        GridPane.setHalignment(node, HPos.RIGHT);
    }

    protected void setCenterH(Node node) {
        GridPane.setHalignment(node, HPos.CENTER);
    }
}
