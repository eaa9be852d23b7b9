/*
 * Holds one permission name string as a static constant.
 */
package sale.apps.cmb;

public final class Manifest {
	
	
	  public static final class permission {
		    
	     /**
	      * Compile-time constant, so code using it gets this exact string inlined.
	      */
	     public static final String C2D_MESSAGE = "com.tiggzi.project54500.permission.C2D_MESSAGE";
	    
	  }

}
