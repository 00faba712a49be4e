/*
 * Declares an empty public class with no fields or methods.
 */
package yi.wenzhen.client.utils;

public class ShareType {
}
