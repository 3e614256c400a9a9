/*
 * Binds a list of Fixture objects to item_fixture rows and reports taps through
 * OnFixtureClickListener. Binding and clicks both read the list given to the constructor or last
 * passed to setFixtures, so they agree on positions. The listener comes from the constructor and
 * is called with the fixture at the tapped row's current adapter position.
 */
package telrotia.eag.simba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Fixture;

/**
 * Rows of matches: date and time, then home and away team. Mode 0 (fixtures) puts "vs" between
 * the teams, mode 1 (results) the score; a result without goals shows "vs" too.
 */
public class FixtureAdapter extends RecyclerView.Adapter<FixtureAdapter.FixtureViewHolder> {
    private List<Fixture> items;
    private Context context;
    private OnFixtureClickListener listener;
    /**
     * Only the value 1 is tested in onBindViewHolder, so any other mode behaves like 0 and always
     * shows "vs".
     */
    private int mode;

    public FixtureAdapter(Context context,
                          List<Fixture> items, OnFixtureClickListener listener, int mode) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public FixtureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fixture, parent, false);
        return new FixtureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FixtureViewHolder holder, int i) {
        Fixture fixture = items.get(i);

        // Date and time go through one format string, so their order and separator come from the
        // fixture_date_time resource.
        holder.date.setText(context.getString(R.string.fixture_date_time, fixture.getDate(), fixture.getTime()));
        holder.home.setText(fixture.getHomeTeamName());
        holder.away.setText(fixture.getAwayTeamName());
        // Both counts must be non-null: a result with home 2 and away null still shows "vs" rather
        // than half a score.
        if (mode == 1 && fixture.getGoalsHomeTeam() != null && fixture.getGoalsAwayTeam() != null) {
            holder.score.setText(context.getString(R.string.fixture_score,
                    fixture.getGoalsHomeTeam(), fixture.getGoalsAwayTeam()));
        } else {
            holder.score.setText(R.string.fixture_vs);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the given list by reference and redraws every row. Fixtures are not stored.
     */
    public void setFixtures(List<Fixture> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnFixtureClickListener {
        void onFixtureClick(Fixture fixture);
    }

    public class FixtureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date, home, score, away;

        public FixtureViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.txt_date);
            home = (TextView) itemView.findViewById(R.id.txt_home);
            score = (TextView) itemView.findViewById(R.id.txt_score);
            away = (TextView) itemView.findViewById(R.id.txt_away);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or the data is
            // changing, so such taps are dropped instead of reading a stale or out-of-range index.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onFixtureClick(items.get(position));
            }
        }
    }
}
