/*
 * Builds log tag strings from the simple names of four classes, so the tags change whenever those
 * classes are renamed; each value is computed once, when LogTags is first initialised.
 */
package app.tags;

public final class LogTags {
	public static final String requestSenderSimpleName = RequestSender.class
			.getSimpleName();

	public static final String responseHandlerSimpleName = ResponseHandler.class
			.getSimpleName();

	public static final String requestBuilderSimpleName = RequestBuilder.class
			.getSimpleName();

	public static final String responseReaderSimpleName = ResponseReader.class
			.getSimpleName();

	/**
	 * The alias and copy fields below hold the same strings as the handler and reader name fields
	 * above.
	 */
	public static final String responseHandlerTagAlias = responseHandlerSimpleName;

	public static final String responseReaderTagAlias = responseReaderSimpleName;

	public static final String responseHandlerTagCopy = responseHandlerSimpleName;

	public static final String responseReaderTagCopy = responseReaderSimpleName;
}
