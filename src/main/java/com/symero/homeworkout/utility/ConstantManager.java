package com.symero.homeworkout.utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The own-plan picker's groups and exercise rows, shared as the same list objects.
 */
public class ConstantManager {
    public static ArrayList<HashMap<String, String>> parentItems = new ArrayList<>();
    public static ArrayList<ArrayList<HashMap<String, String>>> childItems = new ArrayList<>();
}
