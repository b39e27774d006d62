/**
 * Maps a fixed set of text keys to display strings in one of five languages, chosen by an integer
 * code given at construction. localize switches on that code: codes 1, 2, 3 and 4 each run their
 * own if-else chain of exact, case-sensitive key comparisons, and any other code goes straight to
 * englishText, the static English table. Every chain holds the same 27 keys, so a key is either
 * known in every language or in none, and an unknown key comes back as the key itself. The only
 * state is the language code, set once in the constructor and read on each call.
 */
public final class LocalizedStrings {

    /**
     * Language code picked in the constructor and only read afterwards by localize; nothing else
     * in the class assigns it, so one instance always answers in the same language.
     */
    private int language;

    /**
     * Any int is accepted without checks; values other than 1 to 4, such as 0, -1 or 7, are not
     * rejected here but fall to the English default in localize.
     */
    public LocalizedStrings(int lang) {
        language = lang;
    }

    /**
     * Returns the text for key in this instance's language by comparing key with equals against
     * each known key in order. A null key throws NullPointerException at the first comparison,
     * whatever the language. Matching is exact and case-sensitive, so "EXIT" is not "exit" and is
     * returned unchanged. The cost is linear: in the German chain "helpLines" is reached after 27
     * comparisons, and a key no table knows costs 27 there plus 27 more in englishText before
     * coming back unchanged.
     */
    public final String localize(String key) {
        // No case uses break; this works only because every if-else chain ends in an else that
        // returns, so control never leaves a case. A new branch without a return would fall
        // through into the next label in source order, which for the Italian case (4) is the
        // French case (2), not a case 5.
        switch (language) {
            case 1: // German
                // Keys are compared from the top, so the first match wins; a duplicated key
                // further down a chain would never be reached.
                if (key.equals("SP")) {
                    return "Einzelspieler";
                } else if (key.equals("MP")) {
                    return "Mehrspieler";
                } else if (key.equals("MPDeviceSearch")) {
                    return "Mehrspieler";
                } else if (key.equals("info")) {
                    return "Infos";
                } else if (key.equals("exit")) {
                    return "Ende";
                } else if (key.equals("start")) {
                    return "Start";
                } else if (key.equals("back")) {
                    return "zurück";
                } else if (key.equals("connection")) {
                    return "Verbinde...";
                } else if (key.equals("searchDevice")) {
                    return "nach Spielen suchen";
                } else if (key.equals("stopServer")) {
                    return "Server anhalten";
                } else if (key.equals("startServer")) {
                    return "Server starten";
                } else if (key.equals("fieldSize")) {
                    return "Spielfeldgröße:";
                } else if (key.equals("Programmer")) {
                    return "Programm:"; 
                } else if (key.equals("Graphics Designer")) {
                    return "Grafik & Design:"; 
                } else if (key.equals("Translator")) {
                    return "Übersetzung:";
                } else if (key.equals("contMessage")) {
                    return "beliebige Taste drücken"; 
                } else if (key.equals("btNotAvailable")) {
                    return "Bluetooth ist nicht verfügbar."; 
                } else if (key.equals("player1Won")) {
                    return "BLAUER Spieler gewinnt!";
                } else if (key.equals("player2Won")) {
                    return "ROTER Spieler gewinnt!"; 
                } else if (key.equals("exitQuestion")) { 
                    return "Willst du das Spiel verlassen?";
                } else if (key.equals("playAgainQuestion")) {
                    return "Willst du nochmal spielen?";
                } else if (key.equals("remoteShutdownMessage")) {
                    return "Dein Gegner hat das Spiel verlassen.";
                } else if (key.equals("yes")) {
                    return "Ja!";
                } else if (key.equals("no")) {
                    return "Nein!";
                } else if (key.equals("waitingPlayAgain")) {
                    return "Warte auf Gegner.";
                } else if (key.equals("helpString")) {
                    return "Hilfe";
                } else if (key.equals("helpLines")) { 
                    return "Das Spielfeld von JQubes besteht aus Quadraten. Jedes Quadrat hat am Anfang einen Punkt und ist weiß, dies bedeutet, dass es keinen Besitzer hat. Während eines Spielzuges kann man nun auf ein unbesetztes oder eine eigenes Quadrat klicken um den Wert der Punkte im Quadrat um eins zu erhöhen. Die eigenen Quadrate und die des Gegners nehmen jeweils die Farben blau bzw. rot an. Wenn die Anzahl der Punkte eines Quadrates die Anzahl seiner horizontalen und vertikalen Nachbarn übersteigt, verteilt es diese auf seine Nachbarn und ergreift Besitz von ihnen, selbst wenn sie dem Gegner gehören. So können auch lange Kettenreaktionen ausgelöst werden. Ziel des Spiels ist es, alle Quadrate zu besitzen.";
                } else {
                    // Keys unmatched in German go to the English table; since that table holds the
                    // same 27 keys, it ends up returning the key unchanged, so "score" yields
                    // "score".
                    return englishText(key);
                }
            // Placed before the French case but selected only by code 4; the order of case labels
            // does not affect which one matches, only where a missing return would fall through.
            case 4: // Italian
                if (key.equals("SP")) {
                    return "Giocare singolarmente";
                } else if (key.equals("MP")) {
                    return "Giocare in più";
                } else if (key.equals("MPDeviceSearch")) {
                    return "Giocare in più";
                } else if (key.equals("info")) {
                    return "Informazioni";
                } else if (key.equals("exit")) {
                    return "Fine";
                } else if (key.equals("start")) {
                    return "Start";
                } else if (key.equals("back")) {
                    return "ritornare";
                } else if (key.equals("connection")) {
                    return "mettere in comunicazione...";
                } else if (key.equals("searchDevice")) {
                    return "cercare giocatori";
                } else if (key.equals("stopServer")) {
                    return "fermare lo server";
                } else if (key.equals("startServer")) {
                    return "partire lo server";
                } else if (key.equals("fieldSize")) {
                    return "Grandezza del campo da gioco:";
                } else if (key.equals("Programmer")) {
                    return "Programma:"; 
                } else if (key.equals("Graphics Designer")) {
                    return "Grafica & Design:"; 
                } else if (key.equals("Translator")) {
                    return "Traduzione:";
                } else if (key.equals("contMessage")) {
                    return "premi qualsiasi tasto"; 
                } else if (key.equals("btNotAvailable")) {
                    return "Bluetooth non è disponibile."; 
                } else if (key.equals("player1Won")) {
                    return "l'AZURRO giocatore vince!";
                } else if (key.equals("player2Won")) {
                    return "il ROSSO giocatore vince!"; 
                } else if (key.equals("exitQuestion")) { 
                    return "Vuoi abbandonare il gioco?";
                } else if (key.equals("playAgainQuestion")) {
                    return "Vuoi giocare un'altra volta?";
                } else if (key.equals("remoteShutdownMessage")) {
                    return "Il tuo avversario ha abbandonato il gioco.";
                } else if (key.equals("yes")) {
                    return "Si!";
                } else if (key.equals("no")) {
                    return "No!";
                } else if (key.equals("waitingPlayAgain")) {
                    return "Aspettando l'avversario.";
                } else if (key.equals("helpString")) {
                    return "Auita";
                } else if (key.equals("helpLines")) {
                    return "Il campo di gioco di \"JQubes\" è costituito da quadtrati. All'inizio tutti i quadrati hanno un punto e sono blanco.Questo significa che non è posseduto di qualcuno. Quando tocca à te puoi cliccare su un quadrato abbandonatoo su un quadrato che possedi per aumetare il valore di uno. I propri quadrati e quelli del avversario prendono il colore \"azzuro\" o \"rosse\". Se il numero dei puntidel quadrato è più alto di questo del vicino orizontale o verticale si divide sui vicini e l'occupi, anche se sono posseduto del avversario. Così molti reazioni catena sono possibile. La destinazione è di possedere tutti i quadrati.";
                } else {
                    return englishText(key);
                }
            // Reached for code 2 directly, or by fall-through from the Italian case if its chain
            // ever stopped returning.
            case 2: // French
                if (key.equals("SP")) {
                    return "Joueur individuel";
                } else if (key.equals("MP")) {
                    return "Multijoueurs";
                } else if (key.equals("MPDeviceSearch")) {
                    return "Multijoueurs";
                } else if (key.equals("info")) {
                    return "Information";
                } else if (key.equals("exit")) {
                    return "Fin";
                } else if (key.equals("start")) {
                    return "jouer";
                } else if (key.equals("back")) {
                    return "retourner";
                } else if (key.equals("connection")) {
                    return "Connectant...";
                } else if (key.equals("searchDevice")) {
                    return "chercher un jeu";
                } else if (key.equals("stopServer")) {
                    return "stop serveur";
                } else if (key.equals("startServer")) {
                    return "lancer serveur";
                } else if (key.equals("fieldSize")) {
                    return "Grandeur du terrain:";
                } else if (key.equals("Programmer")) {
                    return "Programme:"; 
                } else if (key.equals("Graphics Designer")) {
                    return "Graphique & Design:"; 
                } else if (key.equals("Translator")) {
                    return "Traduction";
                } else if (key.equals("contMessage")) {
                    return "appuie sur une touche quelconque"; 
                } else if (key.equals("btNotAvailable")) {
                    return "Bluetooth n'est pas disponible."; 
                } else if (key.equals("player1Won")) {
                    return "Joueur BLEU gange!";
                } else if (key.equals("player2Won")) {
                    return "Joueur ROUGE gange!"; 
                } else if (key.equals("exitQuestion")) { 
                    return "Est-ce que tu veux quitter la partie actuelle?";
                } else if (key.equals("playAgainQuestion")) {
                    return "Est-ce que tu veux jouer de nouveau?";
                } else if (key.equals("remoteShutdownMessage")) {
                    return  "L'autre joueur a quitté la partie."; 
                } else if (key.equals("yes")) {
                    return "Qui!";
                } else if (key.equals("no")) {
                    return "Non!";
                } else if (key.equals("waitingPlayAgain")) {
                    return "En attendant pour un nouveau adversaire.";
                } else if (key.equals("helpString")) {
                    return "Instructions";
                } else if (key.equals("helpLines")) {
                    return "Le terrain de jeu de JQubes consiste en carrés. Au début d'une partie, chaque carré a seulement un point et pas de possesseur que veut dire, que c'est blanc. Pendant un enchaînement,  on peut cliquer sur un carré inoccupé où un propre carré pour élever le valeur des points du carré pour un. Les propres carrés et les carrés de l'ennemi prends les couleurs bleu et rouge. Si le nombre des points d'un carré surmonte la nombre de ses voisins horizontales et verticales, les points sont distribués sur les voisins et le joueur prends la possession de ces carrés, même ils appartiennent à l'ennemi. Ainsi se forment des réactions en chaîne. Possède tous les carrés pour gagner le jeu.";
                } else {
                    // Here an unknown key is returned directly without consulting English. With
                    // the current tables this gives the same result as the German and Italian
                    // fallback, but a key added only to englishText would show in English under
                    // German and Italian and as the raw key under French and Spanish.
                    return key;
                }
            // Code 3 selects this chain; it is the last numbered case, so a missing return here
            // would fall into the default and answer in English.
            case 3: // Spanish
                if (key.equals("SP")) {
                    return "Jugador individual";
                } else if (key.equals("MP")) {
                    return "Multi jugadores";
                } else if (key.equals("MPDeviceSearch")) {
                    return "Multi jugadores";
                } else if (key.equals("info")) {
                    return "Informaciónes";
                } else if (key.equals("exit")) {
                    return "Fin";
                } else if (key.equals("start")) {
                    return "jugar";
                } else if (key.equals("back")) {
                    return "volver";
                } else if (key.equals("connection")) {
                    return "Conectando..";
                } else if (key.equals("searchDevice")) {
                    return "buscar un juego";
                } else if (key.equals("stopServer")) {
                    return "desaccionar servidor";
                } else if (key.equals("startServer")) {
                    return "comenzar servidor";
                } else if (key.equals("fieldSize")) {
                    return "Grandeza del campo de juego:";
                } else if (key.equals("Programmer")) {
                    return "Programa:"; 
                } else if (key.equals("Graphics Designer")) {
                    return "Graficós & Diseño:"; 
                } else if (key.equals("Translator")) {
                    return "Traducción";
                } else if (key.equals("contMessage")) {
                    return "pulsa cualquiera tecla";
                } else if (key.equals("btNotAvailable")) {
                    return "Bluetooth no es disponible.";
                } else if (key.equals("player1Won")) {
                    return "Jugador AZUL gana!";
                } else if (key.equals("player2Won")) {
                    return "Jugador ROJO gana!";
                } else if (key.equals("exitQuestion")) { 
                    return "Quieres dejar al partido actual?";
                } else if (key.equals("playAgainQuestion")) {
                    return "Quieres jugar otra vez?";
                } else if (key.equals("remoteShutdownMessage")) {
                    return "El otro jugador a dejado al partido.";
                } else if (key.equals("yes")) {
                    return "Sí!";
                } else if (key.equals("no")) {
                    return "No!";
                } else if (key.equals("waitingPlayAgain")) {
                    return "Esperando a un nuevo contrario.";
                } else if (key.equals("helpString")) {
                    return "Instrucciones";
                } else if (key.equals("helpLines")) {
                    return "El campo de juego de JQubes consista en cuadrados. Al principio cada cuadrado tiene solo un punto y el color blanco, que significa que no tiene un poseedor. Durante una jugada se puede cliquear en un cuadrado desocupado o en un propio cuadrado para aumentar el valor de los puntos del cuadrado por uno. Los propios cuadrados y los cuadrados del contrario toman los colores azul y rojo. Si el número de un cuadrado excede el número de sus vecinos horizontales y verticales, distribuye sus puntos a sus veciones y toma posesión de ellos aunque pertenecerían al contrario. Así se pueden formar largas reacciones en cadena. Posee todos los cuadrados para ganaer el juego.";
                } else {
                    return key;
                }
            // Every code outside 1 to 4 lands here, for example 0, 5 or a negative number, so
            // English serves both as the base language and as the answer for any unrecognised
            // code.
            default:
                return englishText(key);
        }
    }

    /**
     * Static English table used both as the default language and as the fallback for the German
     * and Italian chains. It reads no instance state, so its answer for a key is the same from any
     * instance, and its key list is the set the other four chains mirror.
     */
    private static String englishText(String key) {
        // A null key throws NullPointerException here as well, so calls routed through the default
        // case fail the same way as the localized chains.
        if (key.equals("SP")) {
            return "Singleplayer";
        } else if (key.equals("MP")) {
            return "Multiplayer";
        } else if (key.equals("MPDeviceSearch")) {
            return "Multiplayer";
        } else if (key.equals("info")) {
            return "About";
        } else if (key.equals("exit")) {
            return "Exit";
        } else if (key.equals("start")) {
            return "play";
        } else if (key.equals("back")) {
            return "back";
        } else if (key.equals("connection")) {
            return "Connecting...";
        } else if (key.equals("searchDevice")) {
            return "search game";
        } else if (key.equals("stopServer")) {
            return "stop server";
        } else if (key.equals("startServer")) {
            return "start server";
        } else if (key.equals("fieldSize")) {
            return "Field size:";
        } else if (key.equals("Programmer")) {
            return "Programm:"; 
        } else if (key.equals("Graphics Designer")) {
            return "Graphics & Design:"; 
        } else if (key.equals("Translator")) {
            return "Translation:";
        } else if (key.equals("contMessage")) {
            return "press any key"; 
        } else if (key.equals("btNotAvailable")) {
            return "Bluetooth is not available."; 
        } else if (key.equals("player1Won")) {
            return "BLUE Player wins!";
        } else if (key.equals("player2Won")) {
            return "RED Player wins!"; 
        } else if (key.equals("exitQuestion")) { 
            return "Do you want to exit the current game?";
        } else if (key.equals("playAgainQuestion")) {
            return "Do you want to play again?";
        } else if (key.equals("remoteShutdownMessage")) {
            return "The other user has quit the game."; 
        } else if (key.equals("yes")) {
            return "Yes!";
        } else if (key.equals("no")) {
            return "No!";
        } else if (key.equals("waitingPlayAgain")) {
            return "Waiting for opponent.";
        } else if (key.equals("helpString")) {
            return "Help";
        } else if (key.equals("helpLines")) {
            return "The playing field of JQubes consists of squares. At the beginning each square has only one point and no owner which means no color, too. During a move you can click on a unoccupied square or one of your own squares to increase the squares point value by one. Your own squares and your opponent's squares turn to blue or red. When a squares value is higher than the number of his horizontal and vertical neighbors, its points are distributed to the neighboring squares, taking over ownership of them, even if they belong to your opponent. That can lead to long chain reaction. Own all squares to win the game.";
        } else {
            return key;
        }
    }
}
