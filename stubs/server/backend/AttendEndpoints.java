package backend;

class AttendEndpoints {

	static void register(Backend backend) {
	}
}
