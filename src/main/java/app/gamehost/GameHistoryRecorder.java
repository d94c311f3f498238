/*
 * Keeps a last-played record per game in one preference string under "recGames", written as
 * comma-separated "game:millis" entries with new games put at the front. addRecord adds or
 * refreshes an entry, getUninstallGames reads the list to find games idle for over fifteen days,
 * and removeRecords deletes entries and writes the string back. Each call reads and rewrites the
 * whole string. All three return early when isRecordingEnabled is false, but as shown it always
 * returns true.
 */
package app.gamehost;

import app.util.PrefsUtils;
import app.config.AppManager;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameHistoryRecorder {
    public static boolean isRecordingEnabled() {
        return true;
    }
    public static void addRecord(String game) {
        if (!isRecordingEnabled()) return;
        String reGames = PrefsUtils.getStringOrNull(AppManager.getContext(), "recGames");
        Log.i("installgame", "addRecord before = " + reGames);
        if (TextUtils.isEmpty(reGames)) {
            PrefsUtils.putString(AppManager.getContext(),
                    "recGames", game + ":" + System.currentTimeMillis());
        } else {
            // The name must match at the start or right after a comma, and the trailing colon
            // stops "ab" from matching an entry for "abc" or one ending in "xab".
            if (!reGames.startsWith(game + ":") && !reGames.contains("," + game + ":")) {
                PrefsUtils.putString(AppManager.getContext(),
                        "recGames", game + ":" +
                                System.currentTimeMillis() + "," + reGames);
            } else {
                // A known game is refreshed in place, so its position in the list stays the same.
                // Only the first matching entry is updated.
                String[] games = reGames.split(",");
                for (int i = 0; i < games.length; i++) {
                    if (games[i].startsWith(game + ":")) {
                        games[i] = game + ":" + System.currentTimeMillis();
                        break;
                    }
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < games.length; i++) {
                    sb.append(games[i]);
                    sb.append(",");
                }
                Log.i("installgame", "addRecord end = " + sb.toString());
                // The array is never empty here because reGames is non-empty, so there is always a
                // trailing comma to drop.
                PrefsUtils.putString(AppManager.getContext(),
                        "recGames", sb.deleteCharAt(sb.length()-1).toString());
            }
        }
    }

    public static String[] getUninstallGames(String packageName) {
        if (!isRecordingEnabled()) return null;
        String games = PrefsUtils.getStringOrNull(AppManager.getContext(),
                "recGames");
        Log.i("installgame", "getUninstallGames before= " + games);
        if (TextUtils.isEmpty(games)) {
            return null;
        }
        String[] reGames = games.split(",");
        List<String> uninstallGameList = new ArrayList<>();
        // Walks from the last stored entry to the first, so the result lists games in reverse of
        // their stored order.
        for (int i = reGames.length - 1; i >= 0; i--) {
            // gps[0] is the game name and gps[1] the millis. A name containing ':' would split
            // wrongly.
            String[] gps = reGames[i].split(":");
            // games not played for 15 days, other than the given package
            if (!packageName.equals(gps[0]) &&
                    System.currentTimeMillis() - Long.parseLong(gps[1]) > 15 * 24 * 3600 * 1000L) {
                uninstallGameList.add(gps[0]);
            }
        }
        // Returns null rather than an empty array when no game qualifies.
        return  uninstallGameList.size() > 0 ? uninstallGameList.toArray(new String[0]) : null;
    }

    public static void removeRecords(String... games) {
        if (!isRecordingEnabled()) return;
        String reGame = PrefsUtils.getStringOrNull(AppManager.getContext(),
                "recGames");
        Log.i("installgame", "removeRecord  begin = " + reGame);
        if (TextUtils.isEmpty(reGame)) {
            return;
        }
        String[] games_record = reGame.split(",");
        Log.i("installgame", "removeRecord  get content = " + games_record);
        int size = games_record.length;
        for (String g : games) {
            for (int i = 0; i < size; i++) {
                Log.i("installgame", "removeRecord  reGame = " + g + "," + games_record[i]);
                // Only the first entry per name is cleared. A null marks the slot to skip during
                // the rebuild.
                if (games_record[i].startsWith(g + ":")) {
                    games_record[i] = null;
                    break;
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (games_record[i] != null) {
                Log.i("installgame", "removeRecord  rebuild game[i] = " + games_record[i]);
                sb.append(games_record[i]);
                sb.append(",");
            }
        }
        Log.i("installgame", "removeRecord end before= " + sb.toString());
        // When every entry was removed, sb is empty and an empty string is stored.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length()-1);
        }
        PrefsUtils.putString(AppManager.getContext(),
                "recGames", sb.toString());
        Log.i("installgame", "removeRecord end after= " +
                PrefsUtils.getStringOrNull(AppManager.getContext(), "recGames"));
    }
}
