/*
 * Walks the search screens from the city list, which is opened afresh before each test. Choosing a
 * city leads either to its search menu or straight to its line's variants. The tests cover search
 * by code, with its unknown and empty entries, search by name from line to variant, and search by
 * street, including the alerts shown when nothing matches or the city has no routes.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class SearchTest {
   @Before
   public void openTheCities() {
      Phone.start();
      Phone.choose("Pesquisar", "Cidades");
   }

   @Test
   public void metroCitiesOpenTheSearchMenuOthersTheirLines() {
      // Cities are listed in this order, and only the one with another type skips the search menu.
      assertEquals(Arrays.asList("Porto Alegre", "Canoas", "Novo Hamburgo"), Phone.items());
      Phone.choose("Porto Alegre", "Pesquisar");
      assertEquals(Arrays.asList("Por código", "Por nome", "Por rua"), Phone.items());
      Phone.back("Cidades");
      // a city of no type is a metro city too
      Phone.choose("Canoas", "Pesquisar");
      Phone.back("Cidades");
      // any other type: its single line's variants at once
      Phone.choose("Novo Hamburgo", "Centro/Estação");
      assertEquals(Arrays.asList("Estação Novo Hamburgo"), Phone.items());
      Phone.back("Cidades");
      Phone.back("MovelBus");
   }

   @Test
   public void findsATimetableByItsNumber() {
      Phone.choose("Porto Alegre", "Pesquisar");
      Phone.choose("Por código", "Por código");
      // The code is typed without its dot: "3431" finds the timetable shown as 343.1.
      Phone.enter("3431");
      Phone.waitFor("343.1-Campus via São Luís");
      Phone.back("Por código");
      // An unknown code raises an alert, and dismissing it returns to the input form.
      Phone.enter("999");
      Phone.dismiss("Linha não cadastrada!");
      Phone.waitFor("Por código");
      // An empty entry leaves the search and goes back to the menu.
      Phone.enter("");
      Phone.waitFor("Pesquisar");
   }

   @Test
   public void findsALineByNameThenItsVariant() {
      Phone.choose("Porto Alegre", "Pesquisar");
      Phone.choose("Por nome", "Por nome");
      assertEquals(Arrays.asList("Campus", "Transversal 5"), Phone.items());
      Phone.choose("Campus", "Campus");
      assertEquals(Arrays.asList("343-Campus", "343.1-Campus via São Luís"), Phone.items());
      Phone.choose("343-Campus", "343-Campus");
      Phone.back("Campus");
      Phone.back("Por nome");
      Phone.back("Pesquisar");
      Phone.back("Cidades");
      // a city with a single line skips the list of lines
      Phone.choose("Canoas", "Pesquisar");
      // With a single line in the city, Por nome opens that line's variants directly.
      Phone.choose("Por nome", "Mathias Velho");
      assertEquals(Arrays.asList("10-Mathias Velho"), Phone.items());
   }

   @Test
   public void findsTheLinesThatPassAStreet() {
      Phone.choose("Porto Alegre", "Pesquisar");
      Phone.choose("Por rua", "Por rua");
      // accents and case of the typed text are ignored
      Phone.enter("SÃO");
      Phone.waitFor("Por rua");
      assertEquals(Arrays.asList("Rua Sao Luis"), Phone.items());
      Phone.choose("Rua Sao Luis", "Linhas");
      assertEquals(Arrays.asList("343.1-Campus via São Luís"), Phone.items());
      Phone.choose("343.1-Campus via São Luís", "343.1-Campus via São Luís");
   }

   @Test
   public void saysWhenNoStreetOrLineMatches() {
      Phone.choose("Porto Alegre", "Pesquisar");
      Phone.choose("Por rua", "Por rua");
      Phone.enter("xyz");
      Phone.dismiss("Nenhuma rua encontrada!");
      Phone.waitFor("Por rua");
      Phone.enter("pessoa");
      Phone.waitFor("Por rua");
      // This street exists but no timetable passes it, so an alert follows instead of the Linhas
      // list.
      Phone.choose("Rua Joao Pessoa", "Atenção");
      Phone.dismiss("Nenhuma linha encontrada!");
      Phone.waitFor("Por rua");
      // Back from the street list returns to the input form, which has the same title.
      Phone.back("Por rua");
      Phone.enter("");
      Phone.waitFor("Pesquisar");
      Phone.back("Cidades");
      Phone.choose("Canoas", "Pesquisar");
      Phone.choose("Por rua", "Por rua");
      Phone.enter("a");
      // A city with no stored routes refuses any street search.
      Phone.dismiss("Cidade sem roteiro cadastrado!");
   }
}
