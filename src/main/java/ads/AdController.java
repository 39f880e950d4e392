/*
 * Defines the load, show and destroy lifecycle for an ad controller.
 */
package ads;

public interface AdController {
	
	void loadAD();
	
	void show();

	void destroy();

}
