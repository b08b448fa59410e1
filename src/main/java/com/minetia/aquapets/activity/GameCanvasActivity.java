/*
 * Runs the player's own tank scene from the stored player data, and checks on resume whether a new
 * day has begun so that feeding can roll over. The check uses the local clock, at most once an
 * hour, and asks the server for the time; the reply goes to syncFeedCheckTime. On a newer server
 * day, that method moves today's food to the last-fed list, marks glowing fish, and draws the
 * daily pearl from the costliest food fed. It then flags the tank as changed and calls onResume
 * again, which rebuilds the scene and saves. The class also answers game callbacks: the shop and
 * manage screens, the live wallpaper chooser, screen capture sent as PNG bytes to the share
 * screen, and direct edits to pearls, food and glowing fish.
 */
package com.minetia.aquapets.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Debug;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.BaseGameCanvas;
import com.minetia.aquapets.game.FoodItem;
import com.minetia.aquapets.game.ScreenGrabber;
import com.minetia.aquapets.game.TankItem;
import com.minetia.aquapets.game.ZeroOriginShape;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.BitmapLoadListener;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.GameListener;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.ResponseListener;
import com.minetia.aquapets.utilities.SettingsListener;
import com.minetia.aquapets.utilities.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.anddev.andengine.entity.scene.Scene;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCanvasActivity extends BaseGameCanvas implements ResponseListener,
        BitmapLoadListener, GameListener, SettingsListener {

    /**
     * One static Random, shared by every instance, for the daily pearl draws.
     */
    private static final Random random = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on each creation of this screen, right after the base setup.
        playerData.setTankToDefault();
    }

    @Override
    public void setupScene() {
        super.setupScene();

        TankItem background = app.getTankDictionary().
                getTank(playerData.getCurrentTankBackground());

        // An unknown background key falls back to the default tank background.
        if (background == null) {
            background = app.getTankDictionary().
                    getTank("tank_background01");
        }

        FoodItem currentFood = null;
        // With no current food key, setFishFood receives null.
        if (playerData.getCurrentFood() != null) {
            currentFood = app.getFoodDictionary().
                    getFood(playerData.getCurrentFood());
        }

        controller.loadBackground(background);
        controller.setFishFood(currentFood);
        controller.loadFishSprites(playerData.getTank());
        controller.loadPlayerData(playerData);
    }

    @Override
    public Scene createScene() {
        // Mode 1 when the device has a live wallpaper chooser, otherwise mode 2.
        int mode = hasActivityFor(this, WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER) ? 1 : 2;
        return controller.createTank(mode);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("RESUME CANVAS");

        boolean needToSync = false;

        // Uses the device clock, compared with the last local check stamp.
        long now = System.currentTimeMillis();
        Date current = new Date(now);
        java.util.Date lastFeedDate = new Date(playerData.lastLocalFeedCheckTime);

        Logger.logWarning("CHECKING LOCAL, today = " + current + ", previous = " + lastFeedDate
                + ",lastServerCheckTime = " + new Date(app.lastUpdateTime));

        // Ask the server at most once an hour, and only when the local day has changed
        if (app != null && (now - app.lastUpdateTime > 3600000L)) {
            Logger.logWarning("GETTING HERE");
            // getDate is the day of the month, getMonth is 0-based and getYear counts from 1900.
            // For a last check on 31 Jan and now 1 Feb, the day is not later, but the month is
            // later in the same year, so a sync runs. For 15 Mar and then 16 Feb of the same year,
            // all three tests fail.
            if ((current.getDate() > lastFeedDate.getDate()
                    && current.getMonth() >= lastFeedDate.getMonth()
                    && current.getYear() >= lastFeedDate.getYear())
                    || (current.getMonth() > lastFeedDate.getMonth()
                    && current.getYear() == lastFeedDate.getYear())
                    || (current.getYear() > lastFeedDate.getYear())) {
                needToSync = true;
            }
        }

        if (needToSync) {
            sendServerRequest("bpapi_success_get_time_check");
        }

        // Rebuilds only when both flags are set, as syncFeedCheckTime does before calling this
        // method; otherwise the current scene is kept.
        if (wasPaused) {
            if (playerData.tankChanged) {
                Logger.logInfo("RELOAD TANK ABCDFEGH");
                System.gc();
                // The order matters: scene data is loaded first, then the scene is built and
                // swapped in, then onLoadComplete clears tankChanged and saves.
                setupScene();
                Scene scene = createScene();
                engine.setScene(scene);
                onLoadComplete();
                // Cleared only after a rebuild; a resume with no tank change leaves wasPaused as
                // it was.
                wasPaused = false;
            }
        }
    }

    @Override
    public void onLoadComplete() {
        Logger.logInfo("On Loadcomplete");
        super.onLoadComplete();
        // Clearing the flag before saving keeps the next resume from rebuilding the same tank
        // again.
        playerData.tankChanged = false;
        ((BPApplication) this.getApplication()).savePlayerData(playerData);
    }

    /**
     * True when at least one activity in the default category handles the action.
     */
    public static boolean hasActivityFor(Context context, String action) {
        Intent intent = new Intent(action);
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (list.size() > 0) ? true : false;
    }

    /**
     * The action string is only a tag; onResponse switches on it to decide what the returned
     * server time means.
     */
    private void sendServerRequest(String action) {
        ServerApi.getServerTime((BPApplication) this.getApplication(), this, action);
    }

    @Override
    public void onResponse(int statusCode, String action, JSONObject response) {
        Logger.logWarning(String.format("GameCanvasActivity: onNetworkSuccess: %s", action));
        switch (statusCode) {

            case 20000:
                // Any successful reply stamps this time, which holds back onResume's server check
                // for the next hour.
                app.lastUpdateTime = System.currentTimeMillis();

                if (action.equals("bpapi_success_get_time_check")) {
                    try {
                        // The cast applies before the multiply, so fractional seconds are dropped
                        // before converting to milliseconds.
                        long lastFeedCheckTime = (long) response.getDouble("timestamp") * 1000L;
                        syncFeedCheckTime(lastFeedCheckTime);
                    } catch (JSONException e) {
                        Logger.logWarning("Error getting server time for pearl check!");
                        Logger.logError(e);
                    }
                } else if (action.equalsIgnoreCase("bpapi_success_get_time_set")) {
                    try {
                        long currentTime = (long) response.getDouble("timestamp") * 1000L;
                        playerData.lastFeedCheckTime = currentTime;
                        playerData.lastLocalFeedCheckTime = currentTime;
                    } catch (JSONException e) {
                        Logger.logWarning("Detected error in JSON Object, should not occur: " + e.toString());
                    }
                }

                break;
        }
    }

    @Override
    public void onResponse(int statusCode, String action, JSONObject response, String redirectUrl) {

    }

    /**
     * Takes server time in milliseconds and compares its calendar day with the stored server
     * stamp, using the same day rule as onResume.
     */
    protected void syncFeedCheckTime(long lastFeedCheckTime) {
        boolean needToSync = false;
        Date now = new Date(lastFeedCheckTime);
        java.util.Date lastFeedDate = new Date(playerData.lastFeedCheckTime);

        long currentTime = System.currentTimeMillis();

        needToSync = (now.getDate() > lastFeedDate.getDate()
                && now.getMonth() >= lastFeedDate.getMonth()
                && now.getYear() >= lastFeedDate.getYear()) ? true :
                (now.getMonth() > lastFeedDate.getMonth()
                        && now.getYear() == lastFeedDate.getYear()) ? true :
                        (now.getYear() > lastFeedDate.getYear()) ? true :
                                false;

        if (needToSync) {
            // Both stamps move forward on a new day, even when nothing was fed.
            playerData.lastFeedCheckTime = lastFeedCheckTime;
            playerData.lastLocalFeedCheckTime = lastFeedCheckTime;

            // The rollover runs only if something was fed in the period; setLastFed comes before
            // clearCurrentFood, and the loop below reads getFoodLastFed.
            if (playerData.getFoodCurrentFed().size() > 0) {
                playerData.setLastFed();
                playerData.clearCurrentFood();
                playerData.markGlowingFish();

                int bestCost = -1;
                String bestFoodKey = null;

                Map<String, FoodItem> foodItems = app.getFoodDictionary().getFoods();

                // The most expensive food fed yesterday decides the pearl chance
                for (String key : playerData.getFoodLastFed()) {
                    FoodItem item = foodItems.get(key);
                    // With foods costing 5 and 20, the 20-cost key wins; on a tie the first key
                    // seen is kept.
                    if (item.cost > bestCost) {
                        bestCost = item.cost;
                        bestFoodKey = key;
                    }
                }

                // With an empty last-fed list the key stays null, and the previous pearl claim is
                // left unchanged.
                if (!StringUtils.isBlank(bestFoodKey)) {
                    FoodItem bestFood = foodItems.get(bestFoodKey);
                    float timeToDraw = random.nextFloat();

                    // nextFloat is in [0, 1), so a dailyPearlChance of 0.25 grants the claim on
                    // roughly a quarter of draws.
                    if (timeToDraw < bestFood.dailyPearlChance) {
                        playerData.dailyPearlClaim = true;
                    } else {
                        playerData.dailyPearlClaim = false;
                    }
                }

                // These flags are what make the onResume call below rebuild the scene and mark the
                // wallpaper for an update.
                playerData.tankChanged = true;
                wasPaused = true;
                playerData.wallpaperChanged = true;

                // Calling onResume directly runs the rebuild now instead of waiting for the next
                // real resume.
                onResume();
            }
        } else if (currentTime - lastFeedCheckTime > 1800000L) {
            Logger.logWarning("CAUGHT CHEATING, UPDATING LOCAL TIME SO WE DON'T CHECK SERVERS");
            playerData.lastLocalFeedCheckTime = currentTime;
            showToast(app.getResources().getString(R.string.time_inconsistency_detected));
        } else if (playerData.lastLocalFeedCheckTime == 0L) {
            playerData.lastLocalFeedCheckTime = playerData.lastFeedCheckTime;
        }
    }

    @Override
    public void openTankShop() {
        Intent intent = new Intent(getApplicationContext(), TankShopActivity.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    @Override
    public void openManageTank() {
        Intent intent = new Intent(getApplicationContext(), ManageTankActivity.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    @Override
    public void openWallpaperChooser() {
        showToast(app.getResources().getString(R.string.set_wallpaper_message));
        final Intent pickWallpaper = new Intent();
        pickWallpaper.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        // Launched for a result with request code 1, then logged as an event.
        startActivityForResult(pickWallpaper.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), 1);

        EventTracker.trackEvent("Set Live Wallpaper", (JSONObject) null);
    }

    @Override
    public void captureScreen(ScreenGrabber grabber, ZeroOriginShape targetItem) {
        final int width = this.surface.getWidth();
        final int height = this.surface.getHeight();

        // Whether the grabber is reused or newly attached to targetItem, its callback is this
        // activity, so onBitmapLoaded receives the surface-sized image.
        if (grabber != null) {
            grabber.setCallback(this);
            grabber.captureSize(width, height);
        } else {
            grabber = new ScreenGrabber();
            grabber.setCallback(this);
            targetItem.attachChild(grabber);
            grabber.captureSize(width, height);
        }
    }

    @Override
    public void addPearls(int amount) {
        playerData.pearls += amount;
    }

    @Override
    public void setDailyPearlClaim(boolean dailyPearlClaim) {
        playerData.dailyPearlClaim = dailyPearlClaim;
    }

    @Override
    public void removeGlowingFish(String fishId) {
        playerData.removeGlowingFish(fishId);
    }

    @Override
    public void setWallpaperChanged(boolean changed) {
        playerData.wallpaperChanged = changed;
    }

    @Override
    public void addFoodFed(String foodId) {
        // Size is checked before adding, so only the first food of a period asks the server to set
        // the feed time.
        if (playerData.getFoodCurrentFed().size() == 0) {
            sendServerRequest("bpapi_success_get_time_set");
        }

        this.playerData.addFoodFed(foodId);
    }

    @Override
    public Map<String, Integer> getGlowingFish() {
        return playerData.getGlowingFish();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        // The bitmap is encoded to PNG in memory; PNG is lossless, so the quality value has no
        // effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, s);

        Logger.logInfo("BITMAP WITH " + bitmap.getWidth() + " " + bitmap.getHeight());
        byte[] screenGrab = new byte[s.size()];
        // The pre-sized array is replaced by the stream's own copy of the bytes.
        screenGrab = s.toByteArray();
        Logger.logInfo("Before recycle bitmap");
        Logger.logInfo(String.format("saving captured bmp - Memory Used: %d MB",
                (int) (Debug.getNativeHeapAllocatedSize() / 1048576L)));
        // Recycled after encoding, so the bitmap must not be drawn or read after this point.
        bitmap.recycle();
        Logger.logInfo(String.format("saving captured bmp post recycle - Memory Used: %d MB",
                (int) (Debug.getNativeHeapAllocatedSize() / 1048576L)));
        Logger.logInfo("After recycle bitmap");

        Intent intent = new Intent(getApplicationContext(), TankShareActivity.class);
        Logger.logInfo("screengrab not null before passing to intent? " + (screenGrab != null));
        // The encoded bytes travel to the share screen as the "screengrab" extra.
        intent.putExtra("screengrab", screenGrab);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void openTankWall(boolean isSelf, boolean isFriend) {
        if (SessionState2.getStatus() == -1) {
            Intent intentC = new Intent(getApplicationContext(), TankWallActivity.class);
            intentC.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentC.putExtra("isSelf", isSelf);
            intentC.putExtra("isFriend", isFriend);
            // Same gate as the friend screen, but the wall owner is the player's own raw username.
            intentC.putExtra("owner", SessionState2.getUsernameRaw());
            startActivity(intentC.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        } else {
            startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
        }
    }
}
