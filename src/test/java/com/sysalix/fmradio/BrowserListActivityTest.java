/*
 * Drives the all-channels screen the way a user would: it opens the screen from the player's
 * button, taps or long-presses rows, answers the dialogs, and runs scans on the main looper. Each
 * check then reads the stored lists, the service's tuner and the player's label. Stations are
 * stored in FmSharedPreferences before the screen opens. The current list index is never changed,
 * so list 0 is the favourites list and FMRadio.LIST_NUM is the all-channels list.
 */
package com.sysalix.fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts with the player screen and the radio service it launches already created.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserListActivityTest {
    private ActivityController<FMRadio> mPlayer;
    private FMRadioService mService;
    private BrowserListActivity mList;
    /**
     * The all-channels list for list index 0, the default current index.
     */
    private final int mAllList = FMRadio.LIST_NUM;

    @Before
    public void startRadio() {
        // Clears the on-air frequencies so that a scan left over from an earlier test finds
        // nothing.
        System.clearProperty("fm.stations");
        mPlayer = Robolectric.buildActivity(FMRadio.class).setup();
        // Creating the service from the intent the player started turns the tuner on at the stored
        // tuned frequency. It also hands the service to FmPlayControl, so later tunes and scans
        // reach it.
        mService = Robolectric.buildService(FMRadioService.class,
                shadowOf(mPlayer.get()).getNextStartedService()).create().get();
    }

    /** Stores the stations in the all-channels list, then opens it from the player's button. */
    private void openList(PresetStation... stations) {
        for (PresetStation station : stations) {
            // Stored before the screen is built, so its first list already holds them.
            FmSharedPreferences.addStation(mAllList, station);
        }
        mPlayer.get().findViewById(R.id.all_channels).performClick();
        mList = Robolectric.buildActivity(BrowserListActivity.class,
                shadowOf(mPlayer.get()).getNextStartedActivity()).setup().get();
        // Pausing the player lets playerShows resume it, which runs onResume and redraws the tuned
        // station.
        mPlayer.pause();
    }

    private static void idle() {
        // Runs every queued main-looper message, including each scan step that the service posts
        // to itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private TextView row(int position) {
        ListView listView = (ListView) mList.findViewById(R.id.station_list);
        // Builds a fresh row with no view to reuse, so it reflects the data now stored even for
        // rows not laid out.
        View view = listView.getAdapter().getView(position, null, listView);
        return (TextView) view.findViewById(R.id.lv_station_name);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < ((ListView) mList.findViewById(R.id.station_list)).getCount(); i++) {
            rows.add(row(i).getText().toString());
        }
        return rows;
    }

    private String playerShows() {
        mPlayer.resume();
        return ((TextView) mPlayer.get().findViewById(R.id.station_name)).getText().toString();
    }

    private void tap(int position) {
        ListView listView = (ListView) mList.findViewById(R.id.station_list);
        listView.performItemClick(listView.getChildAt(position), position, position);
    }

    /** Long-presses the row and picks option 0 (rename) or 1 (delete). */
    private AlertDialog longPress(int position, int option) {
        ListView listView = (ListView) mList.findViewById(R.id.station_list);
        // Calls the long-click listener directly. The option is then picked in the menu dialog it
        // opens, and the dialog that this choice opens is returned.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void rename(int position, String name) {
        AlertDialog dialog = longPress(position, 0);
        ((EditText) dialog.findViewById(R.id.list_edit)).setText(name);
        ok(dialog);
    }

    private void addFromMenu() {
        shadowOf(mList).clickMenuItem(R.id.allListAdd);
        ok((AlertDialog) ShadowDialog.getLatestDialog());
    }

    private static String progressTitle() {
        return shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    private void scan(String onAir, boolean keepFavorite) {
        // The on-air frequencies are set before the scan starts. The caller must idle or step the
        // looper for the scan to run.
        System.setProperty("fm.stations", onAir);
        shadowOf(mList).clickMenuItem(R.id.allListScan);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) confirm.findViewById(R.id.keepfavorite_checkbox)).setChecked(keepFavorite);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsStationsWithTheTunedOneMarked() {
        // 98100 is tuned, so only the second row is drawn green, and its empty name is shown as
        // 98.1.
        FmSharedPreferences.setTunedFrequency(98100);
        openList(new PresetStation("Jazz", 88100), new PresetStation("", 98100));
        assertEquals(Arrays.asList("Jazz", "98.1"), rows());
        assertEquals(Color.WHITE, row(0).getCurrentTextColor());
        assertEquals(Color.GREEN, row(1).getCurrentTextColor());
        assertEquals(View.GONE, mList.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void showsEmptyHintWithoutStations() {
        openList();
        assertEquals(View.VISIBLE, mList.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void tapTunesMarksAndShowsStation() {
        // After tapping 88100, both the tuner and the stored frequency change, and the player
        // finds Jazz in the all-channels list.
        openList(new PresetStation("Jazz", 88100), new PresetStation("", 98100));
        tap(0);
        assertEquals(88100, mService.mTuner.getTunedFrequency());
        assertEquals(88100, FmSharedPreferences.getTunedFrequency());
        assertEquals(Color.GREEN, row(0).getCurrentTextColor());
        assertEquals("Jazz", playerShows());
    }

    @Test
    public void addStoresNamelessStationAtTunedFrequency() {
        // Adding stores the tuned frequency as a nameless station.
        FmSharedPreferences.setTunedFrequency(98100);
        openList();
        addFromMenu();
        assertEquals(Arrays.asList("98.1"), rows());
        assertEquals("", FmSharedPreferences.getStationInList(0, mAllList).getName());
    }

    @Test
    public void addOfDuplicateFrequencyStoresNothing() {
        FmSharedPreferences.setTunedFrequency(98100);
        // Stations match by frequency, so Jazz at 98100 blocks the add and only a toast appears.
        openList(new PresetStation("Jazz", 98100));
        addFromMenu();
        assertEquals(Arrays.asList("Jazz"), rows());
        assertEquals(mList.getString(R.string.same_channel_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameStoresNewName() {
        openList(new PresetStation("", 98100));
        rename(0, "Jazz");
        assertEquals(Arrays.asList("Jazz"), rows());
        assertEquals("Jazz", FmSharedPreferences.getStationInList(0, mAllList).getName());
    }

    @Test
    public void renameOfFavouriteRenamesItInBothLists() {
        // 98100 is also stored in list 0, the favourites, and the one-argument lookup reads that
        // list.
        FmSharedPreferences.addStation(0, new PresetStation("", 98100));
        openList(new PresetStation("", 98100));
        rename(0, "Jazz");
        assertEquals("Jazz", FmSharedPreferences.getStationInList(0, mAllList).getName());
        assertEquals("Jazz", FmSharedPreferences.getStationFromFrequency(98100).getName());
    }

    @Test
    public void renameToAFavouritesNameIsRefused() {
        // Rock is a favourite's name, so renaming the second row to it is refused and the list
        // stays as it was.
        FmSharedPreferences.addStation(0, new PresetStation("Rock", 88100));
        openList(new PresetStation("Rock", 88100), new PresetStation("", 98100));
        rename(1, "Rock");
        assertEquals(Arrays.asList("Rock", "98.1"), rows());
        assertEquals(mList.getString(R.string.same_channel_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesStation() {
        openList(new PresetStation("Jazz", 88100), new PresetStation("", 98100));
        ok(longPress(0, 1));
        assertEquals(Arrays.asList("98.1"), rows());
        // The deleted station was not tuned, so the tuner stays at 87500, the lower limit it
        // started at.
        assertEquals(87500, mService.mTuner.getTunedFrequency());
    }

    @Test
    public void deleteOfTunedFavouriteTunesTheFirstAfterTheLast() {
        FmSharedPreferences.addStation(0, new PresetStation("", 98100));
        openList(new PresetStation("Jazz", 88100), new PresetStation("", 98100));
        // With 98100 tuned and a favourite, deleting it also removes it from favourites. The
        // station after the last wraps to the first, 88100, which is then tuned, stored and shown.
        tap(1);
        ok(longPress(1, 1));
        assertEquals(Arrays.asList("Jazz"), rows());
        assertNull(FmSharedPreferences.getStationFromFrequency(98100));
        assertEquals(88100, mService.mTuner.getTunedFrequency());
        assertEquals(88100, FmSharedPreferences.getTunedFrequency());
        assertEquals("Jazz", playerShows());
    }

    @Test
    public void deleteOfAStationNoLongerStoredClosesTheDialog() {
        openList(new PresetStation("", 98100));
        AlertDialog confirm = longPress(0, 1);
        // The station is removed behind the open confirm dialog, and OK must still close the
        // dialog with nothing left in the list.
        FmSharedPreferences.removeStation(mAllList, FmSharedPreferences.getStationInList(0, mAllList));
        ok(confirm);
        assertEquals(Arrays.asList(), rows());
        assertNull(shadowOf(mList).getDialogById(6));
    }

    @Test
    public void scanStoresExactlyTheStationsOnAirAndClosesTheDialog() {
        FmSharedPreferences.setTunedFrequency(95000);
        mService.tune(95000);
        openList();
        shadowOf(mList).clickMenuItem(R.id.allListScan);
        // The progress title already shows the tuned 95.0 before any scan step runs.
        assertEquals(mList.getString(R.string.msg_search_title, "95.0"), progressTitle());
        System.setProperty("fm.stations", "88100,101700");
        // One step per channel: 87500 to 108000 by 100 is 206 steps, and all of them run here.
        // Only 88100 and 101700 are stored, and afterwards the tuner returns to 95000.
        idle();
        assertEquals(Arrays.asList("88.1", "101.7"), rows());
        assertNull(shadowOf(mList).getDialogById(5));
        assertEquals(95000, mService.mTuner.getTunedFrequency());
    }

    @Test
    public void scanKeepsFavouritesOnlyWhenAsked() {
        FmSharedPreferences.addStation(0, new PresetStation("Fav", 95000));
        openList(new PresetStation("Fav", 95000), new PresetStation("", 99000));
        // When favourites are kept, only Fav survives the clearing and 88.1 is appended after it.
        // Without keeping, the second scan leaves only 101.7.
        scan("88100", true);
        idle();
        assertEquals(Arrays.asList("Fav", "88.1"), rows());
        scan("101700", false);
        idle();
        assertEquals(Arrays.asList("101.7"), rows());
    }

    @Test
    public void stopLeavesTheStationsFoundSoFar() {
        openList(new PresetStation("", 99000));
        scan("88100,101700", false);
        String title = mList.getString(R.string.msg_search_title, "88.1");
        // Steps one task at a time until the title shows 88.1. The loop is capped at 100 tasks so
        // that a scan that never gets there still ends the loop.
        for (int i = 0; i < 100 && !title.equals(progressTitle()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(title, progressTitle());
        // OK on the progress dialog stops the scan before 101700. The stations found stay, and the
        // tuner goes back to 87500.
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("88.1"), rows());
        assertEquals(87500, mService.mTuner.getTunedFrequency());
    }
}
