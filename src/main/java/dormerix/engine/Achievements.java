package dormerix.engine;

import dormerix.system.DataStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tracks unlock flags and counters; the persisted record is the flags in id order followed by
 * playTime, coinCount and diamondCount.
 */
public final class Achievements {

    // Achievement IDs
    protected static final int FALL = 0;
    protected static final int DIAMONDS_20 = 1;
    protected static final int DIAMONDS_50 = 2;
    protected static final int PLAYTIME_10M = 3;
    protected static final int PLAYTIME_60M = 4;
    protected static final int SCARVES_1 = 5;
    protected static final int SCARVES_5 = 6;
    protected static final int SCARVES_10 = 7;
    protected static final int SCARVES_15 = 8;
    protected static final int COINS_1000 = 9;
    protected static final int DIAMONDS_500 = 10;
    /**
     * Number of ids; it sizes the flag array and the save format, so a new id changes the stored
     * layout.
     */
    protected static final int total = 11;
    // Progress
    private static boolean[] unlocked = new boolean[total]; // Flags for unlock
    private static int scarfStreak = 0;
    private static int coinStreak = 0;
    private static int diamondStreak = 0;
    public static int playTime = 0;
    public static int coinCount = 0;
    public static int diamondCount = 0;
    static private boolean loaded = false;

    public static void reset() {
        for (int i = 0; i < total; i++) {
            unlocked[i] = false;
        }
        scarfStreak = 0;
        coinStreak = 0;
        diamondStreak = 0;
        playTime = 0;
        coinCount = 0;
        diamondCount = 0;
    }

    /**
     * Shows the popup only the first time an id is unlocked; an out-of-range index throws.
     */
    public static void unlock(int index) {
        if (!unlocked[index]) {
            unlocked[index] = true;
            AchievementPopup.show(index);
        }
    }

    public static boolean isUnlocked(int index) {
        return unlocked[index];
    }

    public static void load() {
        DataStore rs = DataStore.open("Achievements");

        if (rs == null) {
            System.out.println("No Achievements store!!!!!!!!!!!!!!!!!!!!!!!");
            loaded = true;
            return;
        }

        try {
            DataInputStream dis = rs.openInputStream();
            // An empty store leaves the current values unchanged.
            if (dis != null && dis.available() > 0) {
                for (int i = 0; i < total; i++) {
                    unlocked[i] = dis.readBoolean();
                }
                playTime = dis.readInt();
                coinCount = dis.readInt();
                diamondCount = dis.readInt();
            }
            rs.close();
            loaded = true;
        } catch (Exception e) {
            // corrupt data fallback — reset everything
            Achievements.reset();
            rs.close();
            loaded = true;
        }
    }

    public static void save() {
        // Prevents overwriting stored progress with defaults before it has been read.
        if (!loaded) { // only save after a load
            System.out.println("No Achievements loaded!!!!!!!!!!!!!!!!!!!!!!!");
            return;
        }
        DataStore rs = DataStore.openForWrite("Achievements");
        if (rs == null) {
            return;
        }
        try {
            DataOutputStream dos = rs.openOutputStream();
            for (int i = 0; i < total; i++) {
                dos.writeBoolean(unlocked[i]);
            }
            dos.writeInt(playTime);
            dos.writeInt(coinCount);
            dos.writeInt(diamondCount);
            rs.close();
        } catch (IOException e) {
            // write errors are ignored: the stored record stays as it was
            rs.discard();
        }
    }

    /**
     * Called when a run starts (fresh play). Resets per-run streaks without
     * losing persistent progress.
     */
    public static void resetStreaks() {
        scarfStreak = 0;
        coinStreak = 0;
        diamondStreak = 0;
    }

    // ===== Call these from game logic =====
    public static void onScarf() {
        scarfStreak++;
        // Only the highest reached tier is unlocked per scarf; lower tiers were unlocked on earlier
        // scarves of the same streak.
        if (scarfStreak >= 15) {
            unlock(SCARVES_15);
        } else if (scarfStreak >= 10) {
            unlock(SCARVES_10);
        } else if (scarfStreak >= 5) {
            unlock(SCARVES_5);
        } else if (scarfStreak > 0) {
            unlock(SCARVES_1);
        }
    }

    public static void onCoinStreak() {
        coinStreak++;
    }

    public static void onDiamondStreak() {
        diamondStreak++;
        if (diamondStreak >= 20) {
            unlock(DIAMONDS_20);
        }
        if (diamondStreak >= 50) {
            unlock(DIAMONDS_50);
        }
    }

    /**
     * Called for 1 game tick to increase time
     */
    public static void addPlayTime(int ms) {
        playTime += ms;
        // 3600000 ms is 60 minutes and 600000 ms is 10 minutes.
        if (playTime >= 3600000) {
            unlock(PLAYTIME_60M);
        } else if (playTime >= 600000) {
            unlock(PLAYTIME_10M);
        }
    }

    public static void onCoin() {
        coinCount++;
        if (coinCount >= 1000) {
            unlock(COINS_1000);
        }
    }

    public static void onDiamond() {
        diamondCount++;
        if (diamondCount >= 500) {
            unlock(DIAMONDS_500);
        }
    }
}
