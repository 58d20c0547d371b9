/*
 * Shows a creature's skills in a sortable Swing table backed by GenericSkillTableModel, with icon,
 * bonus, name, ability, rank and misc columns. Double-clicking the icon column passes that row's
 * skill to the SkillRollListener. The Delete key removes selected skills after a confirmation.
 * Rank and misc cells are colored by their display adjustments and edited through combo boxes.
 */
package com.calsatro.d20.common.game.skill;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.dice.SkillRollListener;
import com.calsatro.d20.common.lf.D20LFTableCellRenderer;
import com.calsatro.d20.common.lf.ScaledIconCellRenderer;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.jadvanced.event.KeyPressedAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GenericSkillTable extends MultiSortTable {
	private final SkillRollListener _listener;

	public GenericSkillTable(SkillRollListener listener, GenericSkillTemplate[] allSkills, CreatureTemplate template, boolean editable) {
		_listener = listener;

		GenericSkillTableModel model = new GenericSkillTableModel(allSkills, template, editable);
		// The model must be set before moldTable, which reaches columns by index through the
		// column model built from it.
		setModel(model);

		moldTable();

		// Starts out listing only the skills the creature already has.
		model.refresh(true, false);

		addKeyListener(new Typer());
		addMouseListener(new RollerAdapter());
	}

	protected void moldTable() {
		LAF.Table.mold(this);

		// Row height follows the icon height so the scaled d20 icon fits each row.
		Dimension sizeIcon = new Dimension(21, 24);
		ScaledIconCellRenderer renderIcon = new ScaledIconCellRenderer(sizeIcon);
		setRowHeight(sizeIcon.height);
		TableColumnModel tcm = getColumnModel();
		// These column indices match GenericSkillTableModel.Cols: 0 image, 1 mod, 3 ability, 4
		// rank, 5 misc. The name column gets no width limit.
		TableColumn colImage = tcm.getColumn(0);
		colImage.setMaxWidth(sizeIcon.width + 1);
		colImage.setCellRenderer(renderIcon);

		TableColumn colMod = tcm.getColumn(1);
		colMod.setMaxWidth(40);

		int narrowWidth = 40;
		TableColumn colAbil = tcm.getColumn(3);
		TableColumn colRank = tcm.getColumn(4);
		TableColumn colMisc = tcm.getColumn(5);
		BonusColorCellRenderer bonusColorCellRenderer = new BonusColorCellRenderer();
		colMisc.setCellRenderer(bonusColorCellRenderer);
		colRank.setCellRenderer(bonusColorCellRenderer);
		colAbil.setMaxWidth(narrowWidth);
		colRank.setMaxWidth(narrowWidth);
		colMisc.setMaxWidth(narrowWidth);

		// Stays at 40 when the Rules field is missing or not a Byte; the stack trace is printed
		// and setup continues.
		byte maxRanks = 40;// default
		try {
			maxRanks = ((Byte) Rules.getInstance().getFieldValue("Rules.Skill.MAX_RANKS")).byteValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		colRank.setCellEditor(D20LF.Tbl.editorCombo(D20LF.fillRange(maxRanks, 0)));

		// The misc choices come from D20LF.fillRange(41, -20) whatever the rules say.
		colMisc.setCellEditor(D20LF.Tbl.editorCombo(D20LF.fillRange(41, -20)));
	}

	public GenericSkillTableModel accessModel() {
		return (GenericSkillTableModel) getModel();
	}

	private Component accessAnchor() {
		return getParent();
	}

	public void deleteSelectedItems() {
		// These are model rows, so the right skills are deleted even when the view is sorted.
		int[] rows = getSelectedModelRows();

		if (rows.length > 0) {
			if (D20LF.Dlg.showConfirmation(accessAnchor(), "Are you sure you want to delete the selected Skills?"))
				accessModel().deleteRows(rows);
		} else {
			D20LF.Dlg.showInfo(accessAnchor(), "Please select at least 1 Skill and try again.");
		}
	}

	private class Typer extends KeyPressedAdapter {
		public void pressedDelete() {
			deleteSelectedItems();
		}
	}

	/****************************** Inner Classes ***********************************/
	private class RollerAdapter extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent me) {
			if (me.getClickCount() == 2) {
				Point at = me.getPoint();
				int column = columnAtPoint(at);
				if (column == GenericSkillTableModel.Cols.IMAGE) {
					// Uses a model row so a sorted view rolls the skill under the pointer; a
					// result of -1 is skipped.
					int row = modelRowAtPoint(at);
					if (row != -1)
						_listener.recognizeSkillRoll(accessModel().accessSkill(row));
				}
			}
		}
	}

	/*****************************Colors the Table Cells according to Skill Buffs/Penalties*******************************/
	class BonusColorCellRenderer extends D20LFTableCellRenderer {

		public BonusColorCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			GenericSkillTableModel model = (GenericSkillTableModel) table.getModel();
			// The view row is converted before the model is read, since sorting changes row order.
			row = table.convertRowIndexToModel(row);

			// A positive adjustment shows dark green, a negative one red and zero black. Each case
			// sets a color, so none carries over from a previously rendered cell.
			if (column == GenericSkillTableModel.Cols.RANK) {

				if (model.accessSkill(row).getRankMod() > 0) {
					renderer.setForeground(new Color(0, 100, 0));
				}

				if (model.accessSkill(row).getRankMod() < 0) {
					renderer.setForeground(Color.RED);
				}

				if (model.accessSkill(row).getRankMod() == 0) {
					renderer.setForeground(Color.BLACK);
				}
			}

			if (column == GenericSkillTableModel.Cols.MISC) {

				if (model.accessSkill(row).getMiscMod() > 0) {
					renderer.setForeground(new Color(0, 100, 0));
				}

				if (model.accessSkill(row).getMiscMod() < 0) {
					renderer.setForeground(Color.RED);
				}

				if (model.accessSkill(row).getMiscMod() == 0) {
					renderer.setForeground(Color.BLACK);
				}
			}

			return renderer;
		}

	}
}
