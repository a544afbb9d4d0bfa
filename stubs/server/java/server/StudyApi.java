package server;

// SKELETON: to be written
class StudyApi {
	static void register(StubServer server) {
	}
}
