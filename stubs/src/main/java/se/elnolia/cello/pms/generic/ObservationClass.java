package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: ObservationClass, with only what the load modules call.
 */

/** An MO class and the counters of it that a scanner observes. */
public class ObservationClass {

    public String object_class_name;
    public String[] class_attribute_list;

    public ObservationClass(String objectClassName, String[] classAttributeList) {
        object_class_name = objectClassName;
        class_attribute_list = classAttributeList;
    }
}
