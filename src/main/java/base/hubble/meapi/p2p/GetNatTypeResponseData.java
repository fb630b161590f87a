/*
 * Plain holder for one NAT-type record: whether NAT info must be sent, the NAT type, the network
 * operator's code and name, and the creation and update times kept as strings.
 */
package base.hubble.meapi.p2p;

public class GetNatTypeResponseData {
	/**
	 * Stays false if never set; network_op_code likewise stays 0.
	 */
	private boolean need_send_nat_info;
	private String nat_type;
	private int network_op_code;
	private String network_op_name;
	/**
	 * Unlike the snake_case fields, these two are camelCase and are held as String rather than
	 * Date.
	 */
	private String createdAt;
	private String updatedAt;

	public String getCreatedAt() {
		return createdAt;
	}

	public String getNat_type() {
		return nat_type;
	}

	public int getNetwork_op_code() {
		return network_op_code;
	}

	public String getNetwork_op_name() {
		return network_op_name;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public boolean isNeed_send_nat_info() {
		return need_send_nat_info;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setNat_type(String nat_type) {
		this.nat_type = nat_type;
	}

	public void setNeed_send_nat_info(boolean need_send_nat_info) {
		this.need_send_nat_info = need_send_nat_info;
	}

	public void setNetwork_op_code(int network_op_code) {
		this.network_op_code = network_op_code;
	}

	public void setNetwork_op_name(String network_op_name) {
		this.network_op_name = network_op_name;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
}
