/*
 * Room data-access interface for stored statistic events: adding one or many, counting, reading
 * all, and deleting by id, by event name, all at once, or through deleteAllFiltered.
 */
package unnamed;

import androidx.room.Dao;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.util.List;

/**
 * Access to the {@code Stat} rows of {@link com.talratra.guang.statistics.cache.repository.StatDatabase};
 * implemented by {@link StatDaoImpl}.
 */
@Dao
public interface StatDao {
    void insert(Stat stat);

    void insertAll(List<Stat> stats);

    int count();

    void deleteByIds(List<String> ids);

    List<Stat> getAll();

    void deleteByNames(List<String> eventNames);

    void deleteAll();

    void deleteAllFiltered();
}
