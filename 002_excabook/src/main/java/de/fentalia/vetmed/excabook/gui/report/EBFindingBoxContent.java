package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.helper.StringHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the materials, finding groups, find label numbers and location values of one finding
 * box, and renders them as strings for a report. All lists are UniqueArrayList instances.
 */
public class EBFindingBoxContent {

    private final List<String> materials;
    private final List<String> findingGroups;
    private final List<String> findLabelNumbers;
    private final HashMap<String, UniqueArrayList<String>> locations;


    /**
     * Constructs an empty FindingBoxContent object.
     */
    public EBFindingBoxContent() {
        materials = new UniqueArrayList<>();
        findingGroups = new UniqueArrayList<>();
        findLabelNumbers = new UniqueArrayList<>();
        locations = new HashMap<>();
    }

    /**
     * Adds location information from a HashMap to the FindingBoxContent object.
     *
     * @param locationMap HashMap containing location information to add.
     */
    public void addLocationAsResultMap(HashMap<String, Object> locationMap) {
        for (Map.Entry<String, Object> entry : locationMap.entrySet()) {
            // Each location key gets its own list, created the first time that key is seen. Values
            // are cast to String, so any other value type throws ClassCastException.
            UniqueArrayList<String> values = locations.computeIfAbsent(entry.getKey(), k -> new UniqueArrayList<>());
            values.add((String) entry.getValue());
        }
    }

    /**
     * Adds a material to the FindingBoxContent object.
     *
     * @param material The material to add.
     */
    public void addMaterial(String material) {
        materials.add(material);
    }

    /**
     * Adds a finding group to the FindingBoxContent object.
     *
     * @param findingGroup The finding group to add.
     */
    public void addFindingGroup(String findingGroup) {
        findingGroups.add(findingGroup);
    }

    /**
     * Adds a find label number to the FindingBoxContent object.
     *
     * @param findLabelNumber The find label number to add.
     */
    public void addFindLabelNumber(String findLabelNumber) {
        findLabelNumbers.add(findLabelNumber);
    }

    /**
     * Sorts the find label numbers numerically by the part before and after the "-" and returns them.
     *
     * @return The sorted find label numbers.
     */
    public List<String> getSortedFindLabelNumbers() {
        // Each label must be "n" or "n-m" with decimal integers, otherwise Integer.parseInt throws
        // NumberFormatException. A missing second part counts as 0, so "3" sorts before "3-1",
        // "3-2" before "3-10", and "3-10" before "12".
        findLabelNumbers.sort((s1, s2) -> {
            String[] parts1 = s1.split("-");
            int firstNum1 = Integer.parseInt(parts1[0]);
            int secondNum1 = parts1.length > 1 ? Integer.parseInt(parts1[1]) : 0;

            String[] parts2 = s2.split("-");
            int firstNum2 = Integer.parseInt(parts2[0]);
            int secondNum2 = parts2.length > 1 ? Integer.parseInt(parts2[1]) : 0;

            int compareResult = Integer.compare(firstNum1, firstNum2);
            if (compareResult == 0) {
                compareResult = Integer.compare(secondNum1, secondNum2);
            }
            return compareResult;
        });
        // The internal list is sorted in place and returned itself, not a copy.
        return findLabelNumbers;
    }

    /**
     * Returns a comma-separated string of materials added to the FindingBoxContent object.
     *
     * @return Comma-separated string of materials.
     */
    public String getMaterials() {
        StringBuilder sb = new StringBuilder();
        for (String material : materials) {
            sb.append(material).append(", ");
        }
        // Every value is followed by ", ", and cutString removes the final one.
        return StringHelper.cutString(sb.toString(), ", ");
    }

    /**
     * Returns a comma-separated string of finding groups added to the FindingBoxContent object.
     *
     * @return Comma-separated string of finding groups.
     */
    public String getFindingGroup() {
        StringBuilder sb = new StringBuilder();
        for (String findingGroup : findingGroups) {
            sb.append(findingGroup).append(", ");
        }
        return StringHelper.cutString(sb.toString(), ", ");
    }

    /**
     * Returns a HashMap containing location information added to the FindingBoxContent object.
     *
     * @return HashMap containing location information.
     */
    public HashMap<String, Object> getLocationMap() {
        HashMap<String, Object> locationMap = new HashMap<>();
        for (Map.Entry<String, UniqueArrayList<String>> location : locations.entrySet()) {
            // The values of one key are joined with EBPdfReport.JOIN_LOCATION in the order they
            // were added.
            locationMap.put(location.getKey(), String.join(EBPdfReport.JOIN_LOCATION, location.getValue()));
        }
        return locationMap;
    }
}
