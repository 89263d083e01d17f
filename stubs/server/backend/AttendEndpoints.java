/*
 * Stand-in for the conference backend's registration and payment side: registers the endpoints of
 * AttendLists (form and choice lists), AttendRegistrations (registrations, edits, visa data,
 * invoices, QR codes) and AttendPay (fees and payment), which share the lookups of AttendData.
 */
package backend;

class AttendEndpoints {

	static void register(Backend backend) {
		AttendData d = new AttendData(backend);
		AttendLists.register(backend, d);
		AttendRegistrations.register(backend, d);
		AttendPay.register(backend, d);
	}
}
