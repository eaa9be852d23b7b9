/*
 * Sign-in call's response, adding nothing to GenericResponse's fields.
 */
package sale.apps.cmb.backend;

public class AccountInfoResponse extends GenericResponse {
}
