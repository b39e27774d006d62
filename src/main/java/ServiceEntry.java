/**
 * Content of service.
 */
final class ServiceEntry{
	/**
	 * One found peer: its display name and service connection URL.
	 */
	String name;
	String url;
}
