/*
 * Supplies the fixed list of phone number filters offered to the user: broad carrier and
 * number-kind choices first, then individual three-digit mobile prefixes. getOperators builds a
 * new list on each call, so a caller that changes its list does not affect later calls.
 */
package com.sylalor.smsverificationcode.util;

import com.sylalor.smsverificationcode.model.Carrieroperator;

import java.util.ArrayList;
import java.util.List;

public class CarrierOperators {
	
	/**
	 * Each entry pairs a numeric id with its display label; the list order is the display order,
	 * not the id order.
	 */
	public static List<Carrieroperator> getOperators(){
		List<Carrieroperator> organizations = new ArrayList<Carrieroperator>();
		
		// Id 0 comes first as the no-restriction choice.
		organizations.add(new Carrieroperator(0, "不限"));
		organizations.add(new Carrieroperator(1, "移动"));
		organizations.add(new Carrieroperator(2, "联通"));
		organizations.add(new Carrieroperator(3, "电信"));
		// Ids 5 and 6 are listed before id 4, so code that looks up an entry by position must not
		// assume the position equals the id.
		organizations.add(new Carrieroperator(5, "非虚拟号"));
		organizations.add(new Carrieroperator(6, "虚拟号"));
		organizations.add(new Carrieroperator(4, "外国号"));
		// For prefix entries the id equals the prefix shown; for example, id 138 has the label
		// "138", so the id and the label carry the same number.
		organizations.add(new Carrieroperator(130, "130"));
		organizations.add(new Carrieroperator(131, "131"));
		organizations.add(new Carrieroperator(132, "132"));
		organizations.add(new Carrieroperator(133, "133"));
		organizations.add(new Carrieroperator(134, "134"));
		organizations.add(new Carrieroperator(135, "135"));
		organizations.add(new Carrieroperator(136, "136"));
		organizations.add(new Carrieroperator(137, "137"));
		organizations.add(new Carrieroperator(138, "138"));
		organizations.add(new Carrieroperator(139, "139"));
		organizations.add(new Carrieroperator(140, "140"));
		organizations.add(new Carrieroperator(141, "141"));
		organizations.add(new Carrieroperator(142, "142"));
		organizations.add(new Carrieroperator(143, "143"));
		organizations.add(new Carrieroperator(144, "144"));
		organizations.add(new Carrieroperator(145, "145"));
		organizations.add(new Carrieroperator(146, "146"));
		organizations.add(new Carrieroperator(147, "147"));
		organizations.add(new Carrieroperator(148, "148"));
		organizations.add(new Carrieroperator(149, "149"));
		organizations.add(new Carrieroperator(150, "150"));
		organizations.add(new Carrieroperator(151, "151"));
		organizations.add(new Carrieroperator(152, "152"));
		organizations.add(new Carrieroperator(153, "153"));
		organizations.add(new Carrieroperator(154, "154"));
		organizations.add(new Carrieroperator(155, "155"));
		organizations.add(new Carrieroperator(156, "156"));
		organizations.add(new Carrieroperator(157, "157"));
		organizations.add(new Carrieroperator(158, "158"));
		organizations.add(new Carrieroperator(159, "159"));
		
		// The prefixes jump from 159 to 170, so 160 to 169 are not offered; from here the ids run
		// from 170 to 189.
		organizations.add(new Carrieroperator(170, "170"));
		organizations.add(new Carrieroperator(171, "171"));
		organizations.add(new Carrieroperator(172, "172"));
		organizations.add(new Carrieroperator(173, "173"));
		organizations.add(new Carrieroperator(174, "174"));
		organizations.add(new Carrieroperator(175, "175"));
		organizations.add(new Carrieroperator(176, "176"));
		organizations.add(new Carrieroperator(177, "177"));
		organizations.add(new Carrieroperator(178, "178"));
		organizations.add(new Carrieroperator(179, "179"));
		organizations.add(new Carrieroperator(180, "180"));
		organizations.add(new Carrieroperator(181, "181"));
		organizations.add(new Carrieroperator(182, "182"));
		organizations.add(new Carrieroperator(183, "183"));
		organizations.add(new Carrieroperator(184, "184"));
		organizations.add(new Carrieroperator(185, "185"));
		organizations.add(new Carrieroperator(186, "186"));
		organizations.add(new Carrieroperator(187, "187"));
		organizations.add(new Carrieroperator(188, "188"));
		organizations.add(new Carrieroperator(189, "189"));

		
		return organizations;
	}
	
}
