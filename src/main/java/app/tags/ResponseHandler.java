package app.tags;

/** Names a log tag of LogTags. */
final class ResponseHandler {
}
