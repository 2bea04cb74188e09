/*
 * Sums one row of seven day fields. Each field's text is parsed into a DoubleProperty, and a
 * binding over the seven properties writes the total into a1tot whenever it changes. Each row of
 * TimesheetController follows the same pattern; here it covers a single row.
 */
package eu.dalvorix.apps.timesheet;

import javafx.beans.binding.NumberBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class TimesheetRow
{
	@FXML TextField a1mon;
	@FXML TextField a1tue;
	@FXML TextField a1wed;
	@FXML TextField a1thu;
	@FXML TextField a1fri;
	@FXML TextField a1sat;
	@FXML TextField a1sun;
	@FXML TextField a1tot;
	
	@FXML GridPane grid;

	public void initialize()
	{
		bindToDouble(a1mon, a1monProp);
		bindToDouble(a1tue, a1tueProp);
		bindToDouble(a1wed, a1wedProp);
		bindToDouble(a1thu, a1thuProp);
		bindToDouble(a1fri, a1friProp);
		bindToDouble(a1sat, a1satProp);
		bindToDouble(a1sun, a1sunProp);
		
		a1Total.addListener(new ChangeListener<Number>() {
		    public void changed(ObservableValue<? extends Number> ov,
		        Number oldVal, Number newVal) {
		    	a1tot.setText(newVal.toString());
		    }
		});		
	}
	
	private void bindToDouble(final TextField field, final DoubleProperty property)
	{
		field.textProperty().addListener( new ChangeListener() {
		     public void changed(ObservableValue observable, Object oldValue, Object newValue) {
		    	// Empty or non-numeric text counts as 0.
		    	Double val;
		    	try {
		    		val = Double.valueOf((String)newValue);
		    	} catch (NumberFormatException e) {
		    		val = 0.0;
		    	}
		    	 property.setValue(val);
		     }
		} );
		
	}
	
	DoubleProperty a1monProp = new SimpleDoubleProperty();
	DoubleProperty a1tueProp = new SimpleDoubleProperty();
	DoubleProperty a1wedProp = new SimpleDoubleProperty();
	DoubleProperty a1thuProp = new SimpleDoubleProperty();
	DoubleProperty a1friProp = new SimpleDoubleProperty();
	DoubleProperty a1satProp = new SimpleDoubleProperty();
	DoubleProperty a1sunProp = new SimpleDoubleProperty();
	
	/**
	 * Sum of the seven properties; it must stay below them. Example: 8 on Monday and 4 on Saturday
	 * give 12.0, shown in a1tot as "12.0".
	 */
	NumberBinding a1Total = a1monProp.add(a1tueProp).
			add(a1wedProp).
			add(a1thuProp).
			add(a1friProp).
			add(a1satProp).
			add(a1sunProp);
}
