package de.fentalia.vetmed.excabook.query;

import java.util.ArrayList;
import java.util.List;

/**
 * The finding groups that need no material: their value in the finding group code table, the
 * material a finding of the group is given, and the group shown instead of a material group.
 */
public enum EBFindingGroupValues {

    /**
     * The first strings must equal the stored values of the finding group code table exactly, or a
     * group is not recognised.
     */
    HUMAN_REMAINS("Menschliche Überreste", "Menschliche Knochen", "Anthro"),
    ANIMAL_REMAINS("Tierische Überreste", "Tierknochen", "Zoo");

    private final String value;
    private final String material;
    private final String findingGroup;

    EBFindingGroupValues(String value, String material, String findingGroup) {
        this.value = value;
        this.material = material;
        this.findingGroup = findingGroup;
    }

    /**
     * @return the value of the finding group code table.
     */
    public String getValue() {
        return value;
    }

    public String getMaterial() {
        return material;
    }

    public String getFindingGroup() {
        return findingGroup;
    }

    /**
     * @return the values of all these finding groups.
     */
    public static List<String> getValues() {
        List<String> values = new ArrayList<>();
        for (EBFindingGroupValues group : values()) {
            values.add(group.value);
        }
        return values;
    }
}
