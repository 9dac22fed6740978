package com.sysalix.fmradio;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the station lists and the radio settings in SharedPreferences. The favourites list has the
 * current list index; the all-channels list has FMRadio.LIST_NUM plus that index. Stations are
 * compared by frequency, names by text.
 */
public class FmSharedPreferences {
    private static final String PREFS_NAME = "fmradio";
    private static SharedPreferences sPrefs;

    /** Opens the stored lists and settings; called before any other method. */
    public static void load(Context context) {
        sPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static List<PresetStation> getList(int list) {
        List<PresetStation> stations = new ArrayList<PresetStation>();
        int count = sPrefs.getInt("count" + list, 0);
        for (int i = 0; i < count; i++) {
            stations.add(new PresetStation(sPrefs.getString("name" + list + "_" + i, ""),
                    sPrefs.getInt("freq" + list + "_" + i, 0)));
        }
        return stations;
    }

    private static void setList(int list, List<PresetStation> stations) {
        SharedPreferences.Editor editor = sPrefs.edit().putInt("count" + list, stations.size());
        for (int i = 0; i < stations.size(); i++) {
            editor.putString("name" + list + "_" + i, stations.get(i).getName());
            editor.putInt("freq" + list + "_" + i, stations.get(i).getFrequency());
        }
        editor.apply();
    }

    private static int indexOf(List<PresetStation> stations, int frequency) {
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).getFrequency() == frequency) {
                return i;
            }
        }
        return -1;
    }

    public static int getCurrentListIndex() {
        return sPrefs.getInt("currentList", 0);
    }

    public static int getListStationCount(int list) {
        return getList(list).size();
    }

    /** Gives the station at index in list, marked as a favourite when it is one, or null. */
    public static PresetStation getStationInList(int index, int list) {
        List<PresetStation> stations = getList(list);
        if (index < 0 || index >= stations.size()) {
            return null;
        }
        PresetStation station = stations.get(index);
        station.setStationType(sameStationExists(getCurrentListIndex(), station));
        return station;
    }

    public static PresetStation getStationFromFrequency(int frequency, int list) {
        List<PresetStation> stations = getList(list);
        int index = indexOf(stations, frequency);
        return index < 0 ? null : stations.get(index);
    }

    /** Looks in the favourites list. */
    public static PresetStation getStationFromFrequency(int frequency) {
        return getStationFromFrequency(frequency, getCurrentListIndex());
    }

    public static boolean sameStationExists(int list, PresetStation station) {
        return getStationFromFrequency(station.getFrequency(), list) != null;
    }

    public static boolean sameStationNameExists(int list, PresetStation station) {
        for (PresetStation stored : getList(list)) {
            if (stored.getName().equals(station.getName())) {
                return true;
            }
        }
        return false;
    }

    public static void addStation(int list, PresetStation station) {
        List<PresetStation> stations = getList(list);
        stations.add(station);
        setList(list, stations);
    }

    public static void removeStation(int list, PresetStation station) {
        List<PresetStation> stations = getList(list);
        int index = station == null ? -1 : indexOf(stations, station.getFrequency());
        if (index >= 0) {
            stations.remove(index);
            setList(list, stations);
        }
    }

    /** Names the station at frequency in list. */
    public static void setStationName(int list, int frequency, String name) {
        List<PresetStation> stations = getList(list);
        int index = indexOf(stations, frequency);
        if (index >= 0) {
            stations.get(index).setName(name);
            setList(list, stations);
        }
    }

    /** Makes station the current one of the all-channels list. */
    public static void selectStation(PresetStation station) {
        sPrefs.edit().putInt("currentStation", station.getFrequency()).apply();
    }

    /**
     * Gives the station after the current one in the all-channels list, the first after the last,
     * or null when the list is empty.
     */
    public static PresetStation selectNextStation() {
        List<PresetStation> stations = getList(FMRadio.LIST_NUM + getCurrentListIndex());
        if (stations.isEmpty()) {
            return null;
        }
        int index = indexOf(stations, sPrefs.getInt("currentStation", 0));
        return stations.get((index + 1) % stations.size());
    }

    public static int getTunedFrequency() {
        return sPrefs.getInt("tunedFrequency", getLowerLimit());
    }

    public static void setTunedFrequency(int frequency) {
        sPrefs.edit().putInt("tunedFrequency", frequency).apply();
    }

    /** The band, 87.5 to 108 MHz with 100 kHz spacing unless stored otherwise. */
    public static UMLFmConfig getFMConfiguration() {
        UMLFmConfig config = new UMLFmConfig();
        config.setLowerLimit(sPrefs.getInt("lowerLimit", 87500));
        config.setUpperLimit(sPrefs.getInt("upperLimit", 108000));
        config.setChSpacing(sPrefs.getInt("chSpacing", 100));
        return config;
    }

    public static int getLowerLimit() {
        return getFMConfiguration().getLowerLimit();
    }
}
