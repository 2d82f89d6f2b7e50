/*
 * Checks how the client handles an expired access token and the records that presenters keep so a
 * request can be sent again. Two tests expire the token on the server and run a password change:
 * in one the refresh is accepted, in the other it is refused. Each then logs in with a password to
 * see whether the change reached the server. A third test reads every presenter source file and
 * checks each retry record against the method declaration above it, resolving the recorded types
 * by reflection.
 */
package com.ixririo.ownerclient.comm.http;

import static com.ixririo.ownerclient.login.ui.LoginJobsTest.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixririo.ownerclient.AppTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.profile.settings.UpdatePwdActivity;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiSubscriberTest extends AppTestBase {

    /**
     * Only the server side is expired, so the session still holds the old token. The caller must
     * already be logged in as CERTIFIED. The screen is returned straight after the tap, before any
     * response arrives.
     */
    private UpdatePwdActivity changePasswordWithExpiredToken() {
        server.expireAccessToken(server.userId(CERTIFIED));
        UpdatePwdActivity update = start(UpdatePwdActivity.class);
        fill(update, R.id.et_update_old_pwd, PASSWORD);
        fill(update, R.id.et_update_new_pwd, "abc123");
        fill(update, R.id.et_update_confirm_new_pwd, "abc123");
        update.findViewById(R.id.tv_update_pwd).performClick();
        return update;
    }

    /**
     * Logs in synchronously with the MD5 hex of the password and returns the response code. The
     * tests read 0 as accepted, which shows which password the server now holds.
     */
    private int loginCode(String password) {
        return HttpService.getInstance().login(CERTIFIED, FormValidator.md5Hex(password)).toBlocking().first().getCode();
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallMadeAgain() throws Exception {
        login(CERTIFIED);
        String expired = UserSession.getUserString("accessToken");
        final UpdatePwdActivity update = changePasswordWithExpiredToken();
        await("the call made again", update::isFinishing);
        // A new stored token shows that the refresh ran. The new password working afterwards shows
        // that the change was sent again once the refresh succeeded.
        assertNotEquals(expired, UserSession.getUserString("accessToken"));
        assertEquals(0, loginCode("abc123"));
    }

    @Test
    public void aRefusedRefreshShowsTheServerMessageAndDropsTheCall() throws Exception {
        login(CERTIFIED);
        UserSession.putUserString(app, "refreshToken", "unknown");
        UpdatePwdActivity update = changePasswordWithExpiredToken();
        await("sys/refreshToken", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open and the old password still works, so the change was never sent
        // again.
        assertFalse(update.isFinishing());
        assertEquals(0, loginCode(PASSWORD));
    }

    /**
     * The presenters record each request's method for the retry by name, parameter types and
     * arguments; every record must name the method it is made in, with its types and parameters.
     */
    @Test
    public void retryRecordsNameTheirOwnMethod() throws Exception {
        // Matches a record such as "login", this, new Class[]{String.class}, new Object[]{mobile}.
        // Group 1 is the name, group 2 the type list and group 3 the arguments; neither list may
        // contain a closing brace.
        Pattern record = Pattern.compile("\"(\\w+)\"\\s*,\\s*(?:this\\s*,\\s*)?new\\s+Class\\s*\\[\\s*]\\s*\\{([^}]*)}"
                + "\\s*,\\s*new\\s+Object\\s*\\[\\s*]\\s*\\{([^}]*)}");
        // Matches only member declarations indented exactly four spaces. Group 1 is the name and
        // group 2 the parameter list.
        Pattern method = Pattern.compile("(?m)^    (?:public|protected|private)[^;={]*?\\s(\\w+)\\s*\\(([^)]*)\\)");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
            files = walk.filter(p -> p.toString().endsWith("Presenter.java")).collect(Collectors.toList());
        }
        int checked = 0;
        for (Path file : files) {
            String src = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            String name = Paths.get("src/main/java").relativize(file).toString();
            // The class name is built from the relative path, with separators turned into dots and
            // .java removed, so the presenters must be on the test class path.
            Class<?> presenter = Class.forName(name.replace(File.separatorChar, '.').replaceAll("\\.java$", ""));
            Matcher r = record.matcher(src);
            while (r.find()) {
                // Only the source before the record is searched, and the last match is kept, so
                // the enclosing method is the nearest declaration above the record.
                Matcher m = method.matcher(src.substring(0, r.start()));
                String enclosing = null;
                List<String> params = null;
                while (m.find()) {
                    enclosing = m.group(1);
                    // Varargs dots and generic arguments are removed first, so "String... ids" and
                    // "List<String> ids" both give the name ids.
                    params = words(m.group(2).replace("...", " ").replaceAll("<[^>]*>", ""), true);
                }
                String where = presenter.getSimpleName() + "." + enclosing;
                assertEquals(where, enclosing, r.group(1));
                // The arguments must be the parameter names, written bare and in order: "mobile,
                // pwd" is compared as [mobile, pwd].
                assertEquals(where, params, words(r.group(3), false));
                List<String> typeNames = words(r.group(2), false);
                Class<?>[] types = new Class<?>[typeNames.size()];
                for (int i = 0; i < types.length; i++) {
                    types[i] = type(typeNames.get(i).replaceAll("\\.class$", ""));
                }
                // Throws NoSuchMethodException, which fails the test, when no declared method has
                // this name and exactly these types.
                presenter.getDeclaredMethod(enclosing, types);
                checked++;
            }
        }
        // Keeps a wrong path or a pattern that matches nothing from passing silently.
        assertTrue(checked > 40);
    }

    /** The comma-separated items (or only each item's last word, the parameter name). */
    private static List<String> words(String list, boolean lastWord) {
        List<String> items = new ArrayList<>();
        for (String item : list.split(",")) {
            String[] parts = item.trim().split("\\s+");
            // Blank items are skipped, so an empty list gives an empty result instead of one empty
            // string.
            if (!item.trim().isEmpty()) {
                items.add(lastWord ? parts[parts.length - 1] : item.replaceAll("\\s", ""));
            }
        }
        return items;
    }

    /**
     * Each trailing [] recurses on the element type, so int[][] becomes a two-level int array
     * class.
     */
    private static Class<?> type(String name) throws ClassNotFoundException {
        if (name.endsWith("[]")) {
            return Array.newInstance(type(name.substring(0, name.length() - 2)), 0).getClass();
        }
        for (Class<?> primitive : Arrays.asList(int.class, long.class, boolean.class)) {
            if (primitive.getName().equals(name)) {
                return primitive;
            }
        }
        // The first package that holds the name wins, so String resolves in java.lang and List in
        // java.util. Any other name ends in ClassNotFoundException and fails the test.
        for (String pkg : Arrays.asList("java.lang.", "java.util.", "java.io.")) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }
}
