/*
 * Describes a payment option by position id, drawable resource and display name; getPayments
 * builds a fixed list of three options.
 */
package telrotia.eag.simba.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import telrotia.eag.simba.R;

public class Payment {
	
	int id;
	int Imageid;
	String payName;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getImageid() {
		return Imageid;
	}
	public void setImageid(int imageid) {
		Imageid = imageid;
	}
	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	
	public static List<Payment> getPayments(Context context){
		String[] payNames = {"Tigo Pesa","M-Pesa","Airtel Money"};
		int[] imageIds = {
				R.drawable.tigopesa,
				R.drawable.mpesa,
				R.drawable.airtelmoney
		};
		
		List<Payment> items = new ArrayList<Payment>();
		
		for(int i =0; i<payNames.length; i ++){
			Payment payment = new Payment();
            // The two arrays are parallel, so index i in each belongs to one option; ids start at
            // 1, so i = 0 gives id 1.
            payment.setId(i + 1);
			payment.setImageid(imageIds[i]);
			payment.setPayName(payNames[i]);
			items.add(payment);
		}
		
		return items;
	}
	

}
