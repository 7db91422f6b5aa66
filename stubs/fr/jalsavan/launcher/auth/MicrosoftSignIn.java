/*
 * STAND-IN for the Microsoft account sign-in, which these machines can't reach.
 * It signs in the account by its name alone, with no password and no server.
 */
package fr.jalsavan.launcher.auth;

import fr.theshark34.openlauncherlib.minecraft.AuthInfos;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MicrosoftSignIn {
    public static AuthInfos signIn(String username) {
        String uuid = UUID.nameUUIDFromBytes(username.getBytes(StandardCharsets.UTF_8)).toString();
        return new AuthInfos(username, UUID.randomUUID().toString(), uuid);
    }
}
