/*
 * Assembles the plausibility checks for the shared check panel. The controller given to the
 * constructor goes only to the superclass. getAvailableTasks instead fetches the controller from
 * the inherited main frame, casts it to EBController and builds thirty-five task objects, each
 * given that controller and this panel. The tasks are grouped by kind: duplicated values, missing
 * values, invalid thesaurus ids, cross links and stratigraphies, invalid database id values, and a
 * last group of activity tasks from the missing-values package. The returned list holds them in
 * the order they are added.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues.AcppTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues.DrawingSheetFileNamesTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues.DrawingSheetNumbersTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues.FeatureNumberShortDescriptionTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues.FeatureNumbersTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues.FindLabelNumbersTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues.LocationDescriptionValuesTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues.PhotoFileNamesTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues.PictureFilmNumbersTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues.PlanDescriptionNumberTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidCrossLinks.CrossLinksTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidCrossLinks.StratigraphyTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidDbidValues.FeatureAcppTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidDbidValues.FeatureLocationTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidDbidValues.PlanDescriptionAcppTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds.DatationReasonTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds.FindingGroupTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds.FormatTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds.LocationTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds.MaterialTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds.MotiveTypeTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds.PositionInPlanumTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds.PositionInProfileTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds.RecordingDirectionTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.ActivityAuthorPreReportTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.ActivityAuthorTechnicalDocumentationTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.ActivityCompletenessCheckedByTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.ActivityExcavationDateTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.ActivityExcavationPermissionDateTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.ActivityExcavationPermissionTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.FeatureDateTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.FeatureDescriptionTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.FeatureInterpretationTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.FeaturePersonInChargeTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.FindingDateTask;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityTask;

import java.util.ArrayList;

/**
 * The type parameter C is only passed on to the base class. The tasks below do not use C, but they
 * require the main frame's controller to be an EBController.
 */
public class EBPlausibilityCheckPanel<C extends AbstractController> extends AbstractPlausibilityCheckPanel<C> {

	public EBPlausibilityCheckPanel(C controller) {
		super(controller);
	}

	/**
	 * Each call creates a new list and new task instances and nothing is cached here, so callers
	 * that keep tasks between calls get distinct objects each time.
	 */
	@Override
	public ArrayList<AbstractPlausibilityTask> getAvailableTasks() {
		ArrayList<AbstractPlausibilityTask> tasks = new ArrayList<>();

		// The cast throws ClassCastException when the main frame's controller is any other
		// AbstractController subtype, so this panel works only where that controller is an
		// EBController.
		EBController controller = (EBController) this.mainFrame.getController();

		// duplicate Values
		tasks.add(new FeatureNumbersTask(controller, this));
		tasks.add(new FindLabelNumbersTask(controller, this));
		tasks.add(new LocationDescriptionValuesTask(controller, this));
		tasks.add(new PictureFilmNumbersTask(controller, this));
		tasks.add(new PhotoFileNamesTask(controller, this));
		tasks.add(new DrawingSheetFileNamesTask(controller, this));
		tasks.add(new PlanDescriptionNumberTask(controller, this));
		tasks.add(new DrawingSheetNumbersTask(controller, this));
		tasks.add(new AcppTask(controller, this));
		tasks.add(new FeatureNumberShortDescriptionTask(controller, this));

		// missing Values
		tasks.add(new FindingDateTask(controller, this));
		tasks.add(new FeatureInterpretationTask(controller, this));
		// these tasks take the panel of an EBController
		AbstractPlausibilityCheckPanel panel = this;
		tasks.add(new FeatureDateTask(controller, panel));
		tasks.add(new FeatureDescriptionTask(controller, panel));
		tasks.add(new FeaturePersonInChargeTask(controller, panel));

		// invalid thesaurus ids
		tasks.add(new LocationTask(controller, this));
		tasks.add(new DatationReasonTask(controller, this));
		tasks.add(new PositionInPlanumTask(controller, this));
		tasks.add(new PositionInProfileTask(controller, this));
		tasks.add(new MaterialTask(controller, this));
		tasks.add(new FindingGroupTask(controller, this));
		tasks.add(new RecordingDirectionTask(controller, this));
		tasks.add(new MotiveTypeTask(controller, this));
		tasks.add(new FormatTask(controller, this));

		// cross links and stratigraphies
		tasks.add(new CrossLinksTask(controller, this));
		tasks.add(new StratigraphyTask(controller, this));

		// invalid db id values
		tasks.add(new FeatureAcppTask(controller, this));
		tasks.add(new FeatureLocationTask(controller, this));
		tasks.add(new PlanDescriptionAcppTask(controller, this));

		// Six activity checks from the missingValues package. They are appended last rather than
		// with the other missing-value tasks, so they follow every other group in the returned
		// list.
		tasks.add(new ActivityExcavationDateTask(controller, this));
		tasks.add(new ActivityExcavationPermissionTask(controller, this));
		tasks.add(new ActivityExcavationPermissionDateTask(controller, this));
		tasks.add(new ActivityAuthorTechnicalDocumentationTask(controller, this));
		tasks.add(new ActivityAuthorPreReportTask(controller, this));
		tasks.add(new ActivityCompletenessCheckedByTask(controller, this));
		return tasks;
	}

}
