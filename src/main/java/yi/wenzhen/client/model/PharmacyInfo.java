package yi.wenzhen.client.model;

/**
 * 药房。
 */
public class PharmacyInfo {
}
