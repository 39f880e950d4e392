/*
 * Empty abstract base that lets weather models act as a DataSource.
 */
package app.weather.model;

public abstract class AbstractWeatherModel implements DataSource {

}
