/*
 * Promo-code call's response, adding nothing to GenericResponse's fields.
 */
package sale.apps.cmb.backend;

public class PromoCodeResponse extends GenericResponse {
}
