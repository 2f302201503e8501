/*
 * Reads the city table once, in the constructor, from an asset file. Each comma-separated line
 * becomes a City, and the list is then sorted by pinyin. getAllCities hands out copies, and
 * searchCity scans the list in order, so results keep pinyin order.
 */
package com.galtafen.uikit.picker.citypicker.db;

import android.content.Context;
import android.text.TextUtils;

import com.galtafen.uikit.picker.citypicker.model.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The picker's cities, read from assets/cities.csv (name,province,pinyin,code a line) and
 * kept sorted by pinyin.
 */
public class DBManager {
    private static final String FILE = "cities.csv";

    /**
     * Filled only by the constructor and read by the two getters.
     */
    private final List<City> mCities = new ArrayList<>();

    public DBManager(Context context) {
        // try-with-resources closes the reader, and with it the asset stream, whether or not
        // reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Skips blank lines and lines starting with #.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Lines with fewer than four fields are dropped and fields past the fourth are
                // ignored. split drops trailing empty strings, so "a,b,c," yields 3 parts and is
                // skipped.
                String[] parts = line.split(",");
                if (parts.length >= 4) {
                    mCities.add(new City(parts[0].trim(), parts[1].trim(), parts[2].trim(), parts[3].trim()));
                }
            }
        } catch (IOException e) {
            // A missing or unreadable file makes construction fail with an unchecked exception.
            throw new IllegalStateException("cannot read " + FILE, e);
        }
        // String.compareTo orders by UTF-16 code units, so case matters and uppercase letters sort
        // before lowercase.
        Collections.sort(mCities, new Comparator<City>() {
            @Override
            public int compare(City a, City b) {
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
    }

    /**
     * A new list on each call, so callers may add to it.
     */
    public List<City> getAllCities() {
        return new ArrayList<>(mCities);
    }

    /**
     * Cities whose name contains the keyword or whose pinyin starts with it (any case).
     */
    public List<City> searchCity(String keyword) {
        List<City> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        // The key is trimmed and lowercased with Locale.ROOT, and both tests use it unchanged.
        // "Bei" becomes "bei", which matches a pinyin starting with "bei" but not one starting
        // with "Bei".
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        for (City city : mCities) {
            if (city.getName().contains(key) || city.getPinyin().startsWith(key)) {
                result.add(city);
            }
        }
        return result;
    }
}
