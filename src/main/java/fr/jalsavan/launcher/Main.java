package fr.jalsavan.launcher;

import javafx.application.Application;

// Main does not extend Application, so JavaFX can start from the classpath.
public class Main {
    public static void main(String[] args) {
        Application.launch(Launcher.class, args);
    }
}
