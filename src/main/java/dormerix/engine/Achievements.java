package dormerix.engine;

import dormerix.system.DataStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tracks unlock flags and counters; the persisted record is the flags in id order followed by
 * playTime, carrotCount and coinCount.
 */
public final class Achievements {

    // Achievement IDs
    protected static final int FALL = 0;
    protected static final int G0 = 1;
    protected static final int G1 = 2;
    protected static final int PLAYTIME_10M = 3;
    protected static final int PLAYTIME_60M = 4;
    protected static final int J0 = 5;
    protected static final int J1 = 6;
    protected static final int J2 = 7;
    protected static final int J3 = 8;
    protected static final int C0 = 9;
    protected static final int C1 = 10;
    /**
     * Number of ids; it sizes the flag array and the save format, so a new id changes the stored
     * layout.
     */
    protected static final int total = 11;
    // Progress
    private static boolean[] unlocked = new boolean[total]; // Flags for unlock
    private static int jumpStreak = 0;
    private static int fallCount = 0;
    private static int bounceCount = 0;
    public static int playTime = 0;
    public static int carrotCount = 0;
    public static int coinCount = 0;
    static private boolean loaded = false;

    public static void reset() {
        for (int i = 0; i < total; i++) {
            unlocked[i] = false;
        }
        jumpStreak = 0;
        fallCount = 0;
        bounceCount = 0;
        playTime = 0;
        carrotCount = 0;
        coinCount = 0;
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
                carrotCount = dis.readInt();
                coinCount = dis.readInt();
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
            dos.writeInt(carrotCount);
            dos.writeInt(coinCount);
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
        jumpStreak = 0;
        fallCount = 0;
        bounceCount = 0;
    }

    // ===== Call these from game logic =====
    public static void onJump() {
        jumpStreak++;
        // Only the highest reached tier is unlocked per jump; lower tiers were unlocked on earlier
        // jumps of the same streak.
        if (jumpStreak >= 15) {
            unlock(J3);
        } else if (jumpStreak >= 10) {
            unlock(J2);
        } else if (jumpStreak >= 5) {
            unlock(J1);
        } else if (jumpStreak > 0) {
            unlock(J0);
        }
    }

    public static void onFall() {
        fallCount++;
    }

    public static void onBounce() {
        bounceCount++;
        if (bounceCount >= 20) {
            unlock(G0);
        }
        if (bounceCount >= 50) {
            unlock(G1);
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

    public static void onCarrot() {
        carrotCount++;
        if (carrotCount >= 1000) {
            unlock(C0);
        }
    }

    public static void onCoin() {
        coinCount++;
        if (coinCount >= 500) {
            unlock(C1);
        }
    }
}
